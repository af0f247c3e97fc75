/*
 * Uses the device-belonging result to decide which sections of the edit screen appear and which
 * follow-up loads start. On success it stores the response, then sets the people and place flags
 * on the stored UI state object and asks the view model for the matching data. Errors show a
 * generically mapped message.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceBelongingResponse
import app.network.error.Result

class ThingStatusCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<DeviceBelongingResponse>> {

    override suspend fun emit(value: Result<DeviceBelongingResponse>) = handleState(value)

    private suspend fun handleState(state: Result<DeviceBelongingResponse>) = when (state) {
        is Result.Success -> {
            activity.getShowProgressState().value = false
            activity.getUiState().value =
                activity.getUiState().value.copy(deviceBelongingResponse = state.data)
            // A null people value throws through !!, and when people is false, isSmartTownAllowed
            // is not called. For example, people true and allowed shows the people section.
            if (activity.getUiState().value.deviceBelongingResponse?.people!! && activity.getUiState().value.isSmartTownAllowed()) {
                activity.getUiState().value.isShowPeople = true
                // When subscribed, this loads the parent-control summary; when not subscribed, it
                // loads the persona list instead. A null subscription flag throws.
                if (activity.getUiState().value.dashboardResponse?.ciepSubscribed!!) {
                    activity.getUiState().value.isPeopleEnabled = true
                    activity.viewModelOf().loadParentControlSummary()
                } else {
                    activity.getUiState().value.isPeopleEnabled = false
                    activity.viewModelOf().loadPersonaList()
                }
            } else {
                activity.getUiState().value.isShowPeople = false
            }
            // The place check runs whatever the people outcome was, and a null place value throws.
            if (activity.getUiState().value.deviceBelongingResponse?.place!!) {
                activity.getUiState().value.isShowPlace = true
                activity.viewModelOf().loadPlace()
            } else {
                activity.getUiState().value.isShowPlace = false
            }
        }
        is Result.Error -> {
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = true
            activity.getErrorMessageState().value = activity.mapGenericError(
                state.errorType,
                state.errorDesc
            )
        }
        is Result.Loading -> {
            activity.getShowProgressState().value = true
        }
        else -> {
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = false
        }
    }
}
