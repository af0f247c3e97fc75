/*
 * Reacts to a retry verification flag. True clears the pending message and hides the error view.
 * False waits 100 ms, arms the confirm action to call the repository's retry, and shows the retry
 * message.
 */
package com.bradavo.networkui.activities

import resources.StringResources
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class RetryCollector(private val activity: MyNetworkActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) { handleRetry(value) }

    private suspend fun handleRetry(verify: Boolean) {
        when (verify) {
            true -> {
                activity.pendingState.value = ""
                activity.showErrorState.value = false
            }

            false -> {
                delay(100)
                // The confirm handler is set before the error view appears, so confirming the view
                // starts another retry.
                activity.setOnConfirm {
                    activity.deviceRepository.retry()
                }
                activity.pendingState.value = activity.getString(StringResources.retryMessage)
                activity.showErrorState.value = true
            }
        }
    }
}
