/*
 * Turns each emitted alerts Result into screen state on the activity: the loading flag, the
 * message flag and text, and the alerts response held in pageState. Success and Error both clear
 * loading first. Success then stores the response and may ask the viewmodel to refresh. Error
 * either refreshes or shows a mapped message, and then replaces the stored response.
 */
package com.bradavo.alertsui.activities

import kotlinx.coroutines.flow.FlowCollector
import alerts.model.AlertsResponse
import app.network.error.Result
import resources.StringResources

@Suppress("UNCHECKED_CAST")
private class AlertStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.showLoading.value = false
                // The cast is unchecked, so data of another non-null type fails here at runtime,
                // while null data is stored as a null response.
                val alertsRes = result.data as AlertsResponse?
                activity.pageState.value = activity.pageState.value.copy(alertsRes = alertsRes)

                // An empty alert list or no unread alerts triggers a refresh
                if (alertsRes?.datas?.isEmpty() == true || alertsRes?.unreadCount == 0) {
                    activity.viewmodel.refreshAlerts()
                }

                // The toast appears only when the Result is flagged as cached, after the page
                // state already holds that data.
                if (result.cached) {
                    activity.showToast(activity.getString(StringResources.toastMessage))
                }
            }

            is Result.Error -> {
                activity.showLoading.value = false
                if (!activity.isRedesignEnabled) {
                    activity.showMessage.value = true
                    activity.messageText.value = activity.getErrorMessageFor(result.errorType, result.errorDesc)
                }

                // These two texts are matched as substrings of the description, so any change in
                // their wording sends the error to the message branch instead of a refresh.
                if (result.errorDesc.contains("No current unread notifications") ||
                    result.errorDesc.contains("Notification can not be found")) {
                    activity.viewmodel.refreshAlerts()
                } else {
                    activity.showMessage.value = true
                    activity.messageText.value = activity.mapGenericError(result.errorType, result.errorDesc)
                }
                // This runs after either branch, so after any error the page holds a newly
                // constructed AlertsResponse instead of the earlier one.
                activity.pageState.value = activity.pageState.value.copy(alertsRes = AlertsResponse())
            }

            is Result.Loading -> activity.showLoading.value = true
            else -> activity.showMessage.value = false
        }
    }
}
