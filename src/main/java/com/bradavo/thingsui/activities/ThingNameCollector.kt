package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ThingNameCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) = handleState(value)

    private suspend fun handleState(state: Result<Unit>) = when (state) {
        is Result.Success -> {
            // Adds the station to the persona named by the profile-name state. The !! means the
            // device details and device id must already be loaded, or this throws.
            activity.viewModelOf().addStationToPersona(
                activity.getProfileNameState().value,
                activity.getUiState().value.thingsDeviceDetails?.deviceId!!
            )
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
            // Any other Result subtype clears both progress and the dialog.
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = false
        }
    }
}
