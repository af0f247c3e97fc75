/*
 * Turns each emitted Result into activity UI state: success clears the stored update result and
 * then runs the refresh block, an error stops loading and opens the dialog with a mapped message,
 * and loading raises the loading flag.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ActionStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(result: Result<*>) {
        // Any Result variant other than the three handled ones resets both the loading and dialog
        // flags to false.
        when (result) {
            is Result.Success<*> -> {
                // Success leaves loading and dialog state untouched here; clearUpdateResult runs
                // before the refresh block.
                activity.getNetworkViewModel().clearUpdateResult()
                activity.callRefreshBlock()
            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.dialogFlagState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                activity.loadingState.value = false
                activity.dialogFlagState.value = false
            }
        }
    }
}
