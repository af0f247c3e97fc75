/*
 * Handles retry results. On success it waits two seconds, closes the confirm dialog and calls
 * onRetryFinished. Errors and loading update the refresh indicator and error dialog, and any other
 * result only stops refreshing.
 */
package com.bradavo.homeofficeiqui.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class RetryDelayCollector(val activity: HomeOfficeIQActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) =
        handleUiState(result)

    private suspend fun handleUiState(result: Result<*>): Unit {
        when {
            result is Result.Success -> {
                // Short pause before closing the dialog and notifying the view model
                delay(2000L)
                activity.confirmDialogState.value = false
                activity.activityViewModel.onRetryFinished()
            }

            result is Result.Error -> {
                activity.refreshingState.value = false
                activity.errorMessageState.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
                activity.errorDialogState.value = true
            }

            result is Result.Loading -> {
                activity.refreshingState.value = true
            }

            else -> {
                activity.refreshingState.value = false
            }
        }
    }
}
