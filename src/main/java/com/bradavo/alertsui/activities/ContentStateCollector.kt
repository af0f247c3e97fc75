/*
 * Collects Result emissions and mirrors each one into the activity's loading and message flags. A
 * success also asks the view model to toggle scan alerts, and an error shows a message built by
 * mapGenericError from the error's type and description.
 */
package com.bradavo.alertsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ContentStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        // Each branch except Loading clears showLoading. The error branch writes the text before
        // it raises showMessage.
        when (state) {
            is Result.Success -> {
                activity.getShowLoading().value = false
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
