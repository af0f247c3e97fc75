/*
 * Turns Result emissions into page state. A success stores its data as the page's notificationList
 * and shows a toast when the data came from cache. Errors, loading and any other state drive the
 * activity's loading and message flags.
 */
package com.bradavo.alertsui.activities

import resources.StringResources
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ProgressStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.getShowLoading().value = false
                // copy replaces only notificationList and keeps the rest of the page state. The
                // cast throws if the data is null or of any other type.
                activity.getPageState().value = activity.getPageState().value.copy(notificationList = state.getData() as settings.model.AlertEnabledResponse)
                if (state.cached)
                    activity.showToast(activity.getString(StringResources.cached_data_notice))
            }
            is Result.Error -> {
                activity.getShowLoading().value = false
                activity.getShowMessage().value = true
                activity.getMessageText().value = activity.mapGenericError(state.getErrorType(), state.getErrorDesc())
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
