/*
 * Handles a result that needs a settle period before the screen refreshes. Success holds the
 * timeout flag for 20 s, then clears the timeout, refresh and dialog flags and runs the refresh
 * block. Error and Loading update errorFlagState and loading.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class TimeoutCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) { handleStateWithTimeout(value) }

    private suspend fun handleStateWithTimeout(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.loadingState.value = false
                activity.timeoutState.value = true
                // The collector is suspended for 20 s, so any later emission waits until this
                // success handling finishes.
                delay(20000L)
                activity.timeoutState.value = false
                activity.refreshing.value = false
                activity.dialogState.value = false
                // The refresh block runs last, after all three flags are false.
                activity.callRefreshBlock()
            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorFlagState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                activity.loadingState.value = false
                activity.errorFlagState.value = false
            }
        }
    }
}
