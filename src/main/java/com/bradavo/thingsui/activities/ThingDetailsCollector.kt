package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceEntity
import app.network.error.Result

/**
 * Feeds device-detail results into the edit screen. On success it stores the device, then starts
 * the belonging lookup keyed by that device's id.
 */
class ThingDetailsCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<DeviceEntity>> {

    override suspend fun emit(value: Result<DeviceEntity>) = handleState(value)

    private suspend fun handleState(state: Result<DeviceEntity>) = when (state) {
        is Result.Success -> {
            activity.getShowProgressState().value = false
            activity.getUiState().value =
                activity.getUiState().value.copy(thingsDeviceDetails = state.data)
            // The device id is read back from the state just written. A null device or
            // device id throws here and no lookup starts.
            activity.viewModelOf().loadDeviceBelonging(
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
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = false
        }
    }
}
