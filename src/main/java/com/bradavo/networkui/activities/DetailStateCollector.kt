package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model.ApigeeDeviceStatus
import app.network.error.Result

/**
 * Feeds satellite detail results into uiState.satelliteDetail while switching the loading and
 * error dialogs.
 */
class DetailStateCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showBandwidthDialogState.value = false
                // A null payload is stored as null, and any other type throws ClassCastException.
                activity.uiState.value =
                    activity.uiState.value.copy(satelliteDetail = state.data as ApigeeDeviceStatus?)
            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(
                        ErrorType = state.errorType,
                        errorDesc = state.errorDesc
                    )
            }

            is Result.Loading -> activity.showBandwidthDialogState.value = true
            else -> {
                // Any other state hides both dialogs.
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = false
            }
        }

    }
}
