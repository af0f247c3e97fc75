/*
 * Writes isRefreshing, isLoading, showError and errorMessage on the activity from each Result; it
 * is the only one of these collectors that touches isRefreshing.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import core.ICalixApplication
import kotlinx.coroutines.flow.FlowCollector

/** Stops the pull-to-refresh indicator and reloads the dashboard on success. */
internal class RefreshCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                // Because of the guard, the flag is written only when it is true; the end state is
                // false either way.
                if (activity.isRefreshing.value) {
                    activity.isRefreshing.value = false
                }
                (activity.application as ICalixApplication)
                    .cacheStore()
                    .put("Test", "API call collect")
                activity.dashboardController.refresh()
            }

            is Result.Error -> {
                // Both indicators are cleared on error, so no spinner stays visible behind the
                // error dialog.
                activity.isRefreshing.value = false
                activity.isLoading.value = false
                activity.showError.value = true
                activity.errorMessage.value = activity.mapGenericError(
                    state.errorType,
                    state.errorDesc
                )
            }

            is Result.Loading -> {
                // Loading raises only isLoading, not isRefreshing.
                activity.isLoading.value = true
            }

            else -> {
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}
