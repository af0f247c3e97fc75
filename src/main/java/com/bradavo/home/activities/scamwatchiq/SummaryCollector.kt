/*
 * Handles a summary request. On success, the additional info is built by the dashboard controller,
 * not read from the Result payload, and is written to uiState before loading ends. Errors and
 * other states drive the same shared flags as the sibling collectors.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** Stores the additional info built by the dashboard controller once the request succeeds. */
internal class SummaryCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // The Success payload is ignored; only the fact of success matters here.
                activity.uiState.value = activity.uiState.value.copy(
                    additionalInfoList = activity.dashboardController.buildAdditionalInfo()
                )
                // isLoading is cleared after uiState is updated, so the spinner ends once the new
                // list is in place.
                activity.isLoading.value = false
            }

            is Result.Error -> {
                activity.isLoading.value = false
                activity.showError.value = true
                activity.errorMessage.value = activity.mapGenericError(
                    result.errorType,
                    result.errorDesc
                )
            }

            is Result.Loading -> {
                activity.isLoading.value = true
            }

            else -> {
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}
