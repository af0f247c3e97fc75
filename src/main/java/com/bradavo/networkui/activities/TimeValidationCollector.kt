/*
 * Applies device-priority results to the activity. On Success, it clears previously selected
 * devices and stores the received model in both the device selection state and the device model's
 * state. It then sets the form duration. Error opens the error dialog with a mapped message,
 * Loading raises the loading flag, and other results clear both flags.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import priorities.model.DevicePriorityModel

internal class TimeValidationCollector(private val activity: MyPrioritiesActivity): FlowCollector<Result<DevicePriorityModel>> {

    override suspend fun emit(value: Result<DevicePriorityModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<DevicePriorityModel>) {
        when (result) {
            is Result.Success -> {
                activity.showAllState.value = false
                // Selections are cleared before the new data is stored, so devices picked against
                // an earlier load do not carry over.
                activity.devicePriorityModel.selectedDevices.clear()
                activity.deviceSelectionState.value = activity.deviceSelectionState.value.copy(
                    devicePrioritiesListResponse = result.data
                )
                activity.devicePriorityModel.deviceState.value = result.data
                activity.devicePriorityModel.deviceState.value = result.data
                // Fall back to "0230" when the stored duration is shorter than four digits
                activity.devicePriorityModel.formDuration = if ((result.data?.duration?.length ?: 0) < 4) "0230" else (result.data?.duration ?: "")
                return
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(result.errorType, result.errorDesc)
                return
            }
            is Result.Loading -> {
                activity.showAllState.value = true
                return
            }
            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
                return
            }
        }
    }
}
