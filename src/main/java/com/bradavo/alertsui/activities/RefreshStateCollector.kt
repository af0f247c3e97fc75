/*
 * Handles the Result of a refresh. A success calls addPersonaStationToPerson with the device
 * profile's profileId and the page's device id, and leaves loading untouched. Errors, loading and
 * any other state set the loading and message flags.
 */
package com.bradavo.alertsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class RefreshStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                // When thingsDeviceDetails is null, the device id passed is the empty string.
                // showLoading is not cleared here.
                activity.getViewModelOf().addPersonaStationToPerson(activity.getViewModelOf().deviceProfile().profileId, activity.getPageState().value.thingsDeviceDetails?.deviceId ?: "")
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
