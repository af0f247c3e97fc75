/*
 * Reacts to each Result from a delete request by updating the activity's shared loading, error and
 * message state. On success it shows a deleted message, hides the sheet, has thingsViewModel
 * delete the device by deviceId and clears loading. Errors pass through mapGenericError into
 * errorMessage and are always shown.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.StringRes

private class ThingsDeleteCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showMessage(
                    activity.getString(StringRes.thingDeletedMessage)
                )
                activity.hideSheetAction()
                // The device is removed locally only on a Success result, after the message and
                // the sheet are handled.
                activity.thingsViewModel.deleteDevice(activity.deviceId)
                activity.loadingVisible.value = false
            }
            is Result.Error -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = true
                activity.errorMessage.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingVisible.value = true
            }
            else -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
