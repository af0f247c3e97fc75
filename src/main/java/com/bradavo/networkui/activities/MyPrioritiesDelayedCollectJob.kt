/*
 * collectNetworkState runs in the caller's coroutine and suspends until the network state flow
 * completes or that coroutine is cancelled.
 */
package com.bradavo.networkui.activities

/**
 * Collects networkStateFlow into a MyPrioritiesDelayedMessageCollector.
 */
class MyPrioritiesDelayedCollectJob(private val activity: MyPrioritiesActivity) {

    suspend fun collectNetworkState() {
        activity.defaultPriorityModel.getNetworkStateFlow().collect(
            MyPrioritiesDelayedMessageCollector(activity)
        )
    }
}
