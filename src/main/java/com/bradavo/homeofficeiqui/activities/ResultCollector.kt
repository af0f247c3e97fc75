/*
 * Handles results of an operation. A success only marks the view model busy and leaves the refresh
 * indicator alone. An error stops refreshing and shows the mapped message in the error dialog, and
 * loading turns refreshing on.
 */
package com.bradavo.homeofficeiqui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ResultCollector(val activity: HomeOfficeIQActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) =
        handleResult(result)

    private suspend fun handleResult(result: Result<*>): Unit {
        when {
            result is Result.Success -> {
                activity.activityViewModel.setBusy(true)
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
                // Any other result kind just turns refreshing off.
                activity.refreshingState.value = false
            }
        }
    }
}
