/*
 * Handles satellite detail results. On Success it saves the detail into uiState, then copies
 * manufacturer and model from the rebuilt device detail into the view model's state. Error and
 * Loading drive the shared dialogs.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model2.RouterMapDetailResponseModel
import app.network.error.Result

class DeviceResultCollector(private val activity: ViewEquipmentActivity) :
    FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showBandwidthDialogState.value = false

                activity.uiState =
                    activity.uiState.copy(satelliteDetail = state.data as RouterMapDetailResponseModel?)


                // This must stay after the uiState assignment, because buildDeviceDetailUi reads
                // uiState and would otherwise see the old satelliteDetail. Only manufacturer and
                // model of the view model state change.
                activity.viewModel.state = activity.viewModel.state.copy(
                    manufacturer = activity.uiState.buildDeviceDetailUi().manufacturer,
                    model = activity.uiState.buildDeviceDetailUi().deviceModel
                )
            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(
                        state.errorType,
                        state.errorDesc
                    )
            }

            is Result.Loading -> activity.showBandwidthDialogState.value = true
            else -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = false
            }
        }
    }
}
