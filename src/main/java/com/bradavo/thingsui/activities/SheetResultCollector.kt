/*
 * Handles the result of a sheet action. On success the sheet is hidden and the device is reloaded
 * by the activity's deviceId, and nothing from the returned entity is used. An error clears
 * loading and shows the mapped message, loading sets the flag, and any other result clears both
 * flags.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceEntity
import app.network.error.Result

/**
 * Collects sheet action results; hides the sheet and reloads the device on success.
 */
class SheetResultCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceEntity>> {

    override suspend fun emit(value: Result<DeviceEntity>) {
        when (value) {
            is Result.Success -> {
                activity.hideSheetAction()
                activity.getThingsViewModelOf().loadDevice(activity.deviceId)
            }
            is Result.Error -> {
                activity.getLoadingVisible().value = false
                activity.getErrorVisible().value = true
                // mapGenericError builds the displayed text from the error's type and description.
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
