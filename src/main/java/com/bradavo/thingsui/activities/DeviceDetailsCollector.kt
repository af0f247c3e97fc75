/*
 * Turns each device Result into the activity's display holders. On success the entity is copied
 * into both the dashboard state and the thing state. The things view model is then asked to load
 * what belongs to that device, so a successful result starts a second load. Error and loading
 * results only toggle the flags, and any other result hides both the spinner and the error.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceEntity
import app.network.error.Result

/**
 * Collects device detail results into the activity's state.
 */
class DeviceDetailsCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceEntity>> {

    override suspend fun emit(value: Result<DeviceEntity>) {
        when (value) {
            is Result.Success -> {
                activity.getLoadingVisible().value = false
                val state = activity.getDashboardState()
                state.value = state.value.copy(thingsDeviceDetails = value.data)
                val thingState = activity.getThingState()
                thingState.value = thingState.value.copy(thingsDeviceDetails = value.data)

                val thingsViewModel = activity.getThingsViewModelOf()

                // This is read back from the thing state written just above, so it is the id of
                // value.data.
                val deviceId = thingState.value.thingsDeviceDetails?.deviceId

                thingsViewModel.loadDeviceBelonging(deviceId!!)
            }
            is Result.Error -> {
                activity.getLoadingVisible().value = false
                activity.getErrorVisible().value = true
                activity.getErrorMessage().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.getLoadingVisible().value = true
            }
            else -> {
                activity.getLoadingVisible().value = false
                activity.getErrorVisible().value = false
            }
        }
    }
}
