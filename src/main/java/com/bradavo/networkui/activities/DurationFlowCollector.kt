/*
 * Mirrors durationViewModel's update results into the activity's pending-message and error state,
 * suspending for as long as that update flow keeps emitting.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class DurationFlowCollector(private val activity: MyNetworkActivity) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val onFlowCollected = FlowCollector<Boolean> { message ->
            if (message) {
                activity.pendingState.value = ""
                activity.errorVisibleState.value = false
            } else {
                // False arms confirm to retry through durationViewModel, then shows the
                // update-failed message.
                activity.setOnConfirm {
                    activity.durationViewModel.retryUpdate()
                }
                activity.pendingState.value = activity.getString(StringResources.updateFailedMessage)
                activity.errorVisibleState.value = true
            }
        }
        activity.durationViewModel.updateResult().collect(onFlowCollected)
    }
}
