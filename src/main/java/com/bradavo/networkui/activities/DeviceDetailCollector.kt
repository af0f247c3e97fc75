package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model2.ApigeeDeviceInfoResponse
import app.network.error.Result

/**
 * Custom FlowCollector for device detail state.
 *
 * Handles:
 * - Success: Updates equipment state and additional details state
 * - Error: Sets error state with message
 * - Loading: Sets loading state
 * - Else: Resets loading and error states
 */
internal class DeviceDetailCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<ApigeeDeviceInfoResponse>> {

    override suspend fun emit(value: Result<ApigeeDeviceInfoResponse>) = handleState(value)

    suspend fun handleState(result: Result<ApigeeDeviceInfoResponse>) {
        when (result) {
            is Result.Success -> {
                // Success clears loading but leaves errorState as an earlier emission left it.
                activity.loadingState.value = false
                // The same payload goes into both equipmentState and additionalDetailsState, so
                // both hold the same device status.
                activity.equipmentState.value = activity.equipmentState.value.copy(
                    apigeeEquipmentDetailResult = result.data
                )
                activity.additionalDetailsState.value = activity.additionalDetailsState.value.copy(
                    apigeeEquipmentDetailResult = result.data
                )
            }
            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorState.value = true
                // The message is built from the error's type and description.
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
