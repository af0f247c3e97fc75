/*
 * Reacts to Result emissions. A success only calls toggleScanAlerts on the view model, and an
 * error hides loading and shows mapGenericError's text. Loading shows the spinner, and anything
 * else clears both flags.
 */
package com.bradavo.alertsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ReloadStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.getViewModelOf().toggleScanAlerts()
            }
            is Result.Error -> {
                activity.getShowLoading().value = false
                activity.getMessageText().value = activity.mapGenericError(state.getErrorType(), state.getErrorDesc())
                activity.getShowMessage().value = true
            }
            is Result.Loading -> {
                activity.getShowLoading().value = true
            }
            else -> {
                activity.getShowLoading().value = false
                activity.getShowMessage().value = false
            }
        }
    }
}
