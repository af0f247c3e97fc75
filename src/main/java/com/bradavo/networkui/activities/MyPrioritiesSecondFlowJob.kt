/*
 * collectUpdates passes every update value to a new MyPrioritiesSecondFlowCollector and suspends
 * until the flow ends.
 */
package com.bradavo.networkui.activities

class MyPrioritiesSecondFlowJob(
    private val activity: MyPrioritiesActivity
) {
    suspend fun collectUpdates() {
        activity.scheduledPriorityModel.updateFlow.collect(
            MyPrioritiesSecondFlowCollector(activity)
        )
    }
}
