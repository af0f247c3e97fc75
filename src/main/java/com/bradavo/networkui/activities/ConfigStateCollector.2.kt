/*
 * Mirrors each Result variant into ViewEquipmentActivity's shared dialog flags; the loading flag
 * is raised on Loading and lowered by every other variant.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model2.ApigeeDeviceInfoResponse
import app.network.error.Result

/**
 * Feeds device info results into uiState.apigeeEquipmentDetailResult while switching the loading and
 * error dialogs.
 */
class DeviceConfigStateCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showBandwidthDialogState.value = false
                // The cast lets a null payload through as null, while a non-null payload of
                // another type throws ClassCastException. copy replaces only this one field of
                // uiState.
                activity.uiState =
                    activity.uiState.copy(apigeeEquipmentDetailResult = state.data as ApigeeDeviceInfoResponse?)
            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                // The message comes from the activity's mapGenericError, given the error type and
                // description.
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
