/*
 * Collects the add-device save flow and mirrors each Result into the activity's shared state:
 * showAllState, the error dialog flag and the message. On success it sets a saved message and arms
 * a confirm action that marks the device saved. It then hides the add-device sheet in a coroutine
 * and resets the device and default priority models.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result
import resources.Strings

class AddDeviceResultCollector(private val activity: MyPrioritiesActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.errorMessageState.value = activity.getString(Strings.deviceSavedMessage)
                activity.onConfirmAction = MarkDeviceSaved(activity)

                // invokeOnCompletion runs the dialog-flag check once the hide has ended, not when
                // the coroutine is launched.
                activity.coroutineScope.launch { HideAddDeviceSheet(activity).invoke() }
                    .invokeOnCompletion(AddDeviceCompletionHandler(activity))

                activity.devicePriorityModel.reset()
                activity.defaultPriorityModel.loadDefaults()
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.showAllState.value = true
            }
            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
            }
        }
    }
}
