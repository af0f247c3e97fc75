/*
 * Collects the flow that loads device priority data. A successful result is copied into both the
 * selection state and the device priority model, so the two stay in step. Error, Loading and other
 * values update the same shared flags as the other collectors.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import priorities.model.DevicePriorityModel

class ScheduledResultCollector(private val activity: MyPrioritiesActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showAllState.value = false
                // Cleared first so the addAll below replaces earlier selections rather than
                // appending to them.
                activity.devicePriorityModel.selectedDevices.clear()
                // The same cast value feeds deviceSelectionState and deviceState. Null data leaves
                // both null and adds no selected devices.
                activity.deviceSelectionState.value = activity.deviceSelectionState.value.copy(devicePrioritiesListResponse = value.data as DevicePriorityModel?)
                activity.devicePriorityModel.deviceState.value = value.data as DevicePriorityModel?
                activity.devicePriorityModel.selectedDevices.addAll((value.data as DevicePriorityModel?)?.selectedDevices ?: emptyList())
                // For example, a duration of "015" has three characters and becomes "0230", while
                // "0115" is kept as it is.
                val model = value.data as DevicePriorityModel?
                // A missing duration, or one shorter than four characters, falls back to "0230"
                activity.devicePriorityModel.setFormDuration(if ((model?.duration?.length ?: 0) < 4) "0230" else model?.duration ?: "")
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
