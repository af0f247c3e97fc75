/*
 * Reacts to results of an action that ends by hiding the sheet. On success the refreshing flag
 * chooses the follow-up. When not refreshing, addStationToPersona is called with the current
 * search query and the device id from the thing state. When refreshing, the flag is reset and the
 * device is reloaded by the activity's deviceId.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceEntity
import app.network.error.Result

/**
 * Collects results that either add the station or, while refreshing, reload the device.
 */
class RefreshCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceEntity>> {

    override suspend fun emit(value: Result<DeviceEntity>) {
        when (value) {
            is Result.Success -> {
                activity.hideSheetAction()
                if (!activity.isRefreshing()) {
                    activity.getThingsViewModelOf().addStationToPersona(
                        activity.getSearchQuery().value,
                        activity.getThingState().value.thingsDeviceDetails?.deviceId!!
                    )
                } else {
                    // The flag is cleared first, so a later success takes the persona branch
                    // unless refreshing is set again.
                    activity.setRefreshing(false)
                    activity.getThingsViewModelOf().loadDevice(activity.deviceId)
                }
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
