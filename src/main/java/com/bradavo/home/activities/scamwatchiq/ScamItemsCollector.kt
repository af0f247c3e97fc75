/*
 * Handles the dashboard response: it is saved in uiState, and the number of its subscriberAlerts
 * decides whether loading ends now or a follow-up detail request starts. Errors and other states
 * use the shared loading and error flags.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import model.MonitoringMailBreachDetail as MailBreachDetail
import kotlinx.coroutines.flow.FlowCollector

/** Stores the dashboard response; with exactly one subscriber alert it loads that alert's detail. */
internal class ScamItemsCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.uiState.value = activity.uiState.value.copy(
                    dashBoardResponse = state.data as MailBreachDetail?
                )
                val alerts = (state.data as MailBreachDetail?)?.subscriberAlerts
                // With exactly one alert, isLoading stays true while loadAlertDetail runs; for 0,
                // 2 or more alerts, or a null list, loading ends here.
                if (alerts != null && alerts.size == 1) {
                    // Index 0 exists because the size was just checked to be 1.
                    activity.dashboardController.loadAlertDetail(alerts[0].alertKey)
                } else {
                    activity.isLoading.value = false
                }
            }

            is Result.Error -> {
                activity.isLoading.value = false
                activity.showError.value = true
                activity.errorMessage.value = activity.mapGenericError(
                    state.errorType,
                    state.errorDesc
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
