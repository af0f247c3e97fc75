/*
 * Applies device-list results to the activity. A success stores the list in the view state and
 * rebuilds selectedDevices from the network-filtered devices. An error shows a mapped message in
 * the error dialog, and loading turns on the refresh indicator.
 */
package com.bradavo.homeofficeiqui.activities

import app.model3.DeviceListResponse
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ListResultCollector(val activity: HomeOfficeIQActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) =
        handleListResult(result)

    private suspend fun handleListResult(result: Result<*>): Unit {
        when {
            result is Result.Success -> {
                activity.refreshingState.value = false
                val deviceList = result.data as DeviceListResponse?
                activity.viewState.value = (if (deviceList != null) {
                    activity.viewState.value.copy(deviceListResponse = deviceList)
                } else {
                    activity.viewState.value
                })
                // The selection is cleared and refilled only after the view state is updated, so
                // it follows the new list. If filtering returns null, the selection ends up empty.
                activity.selectedDevices.clear()
                activity.selectedDevices.addAll(
                    activity.viewState.value.filterDevicesByNetwork() ?: ArrayList()
                )
            }

            result is Result.Error -> {
                activity.refreshingState.value = false
                // The message is assigned before the dialog flag turns true, so it is already in
                // place when the dialog opens.
                activity.errorMessageState.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
                activity.errorDialogState.value = true
            }

            result is Result.Loading -> {
                activity.refreshingState.value = true
            }

            else -> {
                activity.refreshingState.value = false
            }
        }
    }
}
