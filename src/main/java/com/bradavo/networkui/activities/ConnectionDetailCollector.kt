package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model2.RouterMapDetailResponseModel
import app.network.error.Result

/**
 * Custom FlowCollector for connection detail state.
 *
 * Handles:
 * - Success: Updates equipment state, router view model, and additional details state
 * - Error: Sets error state with message
 * - Loading: Sets loading state
 * - Else: Resets loading and error states
 */
internal class ConnectionDetailCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<RouterMapDetailResponseModel>> {

    override suspend fun emit(value: Result<RouterMapDetailResponseModel>) = handleState(value)

    suspend fun handleState(result: Result<RouterMapDetailResponseModel>) {
        when (result) {
            is Result.Success -> {
                // Loading is cleared before the data writes. errorState is not reset on success.
                activity.loadingState.value = false
                // equipmentState must be written before the routerViewModel update below, because
                // buildDeviceDetailUi reads equipmentState.value and would otherwise see the old
                // detail.
                activity.equipmentState.value = activity.equipmentState.value.copy(
                    equipmentDetailResult = result.data
                )
                // Update RouterViewModel state from the equipment details: its name and place
                activity.routerViewModel.state = activity.routerViewModel.state.copy(
                    name = activity.equipmentState.value.buildDeviceDetailUi().routerName,
                    place = result.data.belongTo?.place?.placeName.orEmpty()
                )
                // Update EquipmentAdditionalDetails with connection detail
                activity.additionalDetailsState.value = activity.additionalDetailsState.value.copy(
                    equipmentDetailResult = result.data
                )
            }
            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorState.value = true
                // Error flag and message are set together, so a screen reading errorState gets a
                // matching message.
                activity.pendingState.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingState.value = true
            }
            else -> {
                // Any other Result subtype clears both flags.
                activity.loadingState.value = false
                activity.errorState.value = false
            }
        }
    }
}
