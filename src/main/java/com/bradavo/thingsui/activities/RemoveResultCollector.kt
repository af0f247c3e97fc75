/*
 * Handles results of a remove action. On success it shows the remove-success message, hides the
 * sheet and asks the things view model to reload the device by the activity's deviceId. The
 * returned entity itself is not read. Errors, loading and other results only change the loading
 * and error flags.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceEntity
import app.network.error.Result
import resources.StringRes

/**
 * Collects remove results; shows a message, hides the sheet and reloads the device on success.
 */
class RemoveResultCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceEntity>> {

    override suspend fun emit(value: Result<DeviceEntity>) {
        when (value) {
            is Result.Success -> {
                activity.showMessage(activity.getString(StringRes.removeSuccess))
                activity.hideSheetAction()
                activity.getThingsViewModelOf().loadDevice(activity.deviceId)
            }
            is Result.Error -> {
                // Loading is cleared together with showing the error, so a failed call does not
                // leave the loading flag set.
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
