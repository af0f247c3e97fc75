package com.bradavo.networkui.activities

import app.core.IBaseApplication
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterMapDetailResponseModel
import app.network.error.Result

/**
 * Maps equipment detail results onto the activity's loading, dialog, equipment and satellite UI
 * states.
 */
class EquipmentStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<RouterMapDetailResponseModel>> {
    override suspend fun emit(value: Result<RouterMapDetailResponseModel>) =
        handleState(value)

    private suspend fun handleState(state: Result<RouterMapDetailResponseModel>) {
        when (state) {
            is Result.Success -> {
                activity.getLoadingState().value = false
                (activity.application as IBaseApplication).getLogger().log(
                    "equipment",
                    "Equipment result"
                )
                // Must run before the next log call, which builds its summary from this updated
                // state.
                activity.getEquipmentUiState().value = activity.getEquipmentUiState().value.copy(apigeeEquipmentDetailResult = state.data)
                (activity.application as IBaseApplication).getLogger().log(
                    "equipment",
                    activity.getEquipmentUiState().value.buildDeviceDetailUi().getSummary()
                )
                // The same response also feeds the satellite view.
                activity.getSatelliteUiState().value = activity.getSatelliteUiState().value.copy(satelliteDetail = state.data)

            }

            is Result.Error -> {
                activity.getLoadingState().value = false
                activity.getShowDialogState().value = true
                activity.getPendingState().value =
                    activity.mapGenericError(state.errorType, state.errorDesc)

            }

            is Result.Loading -> {
                activity.getLoadingState().value = true
            }

            else -> {
                // Any other Result subtype hides both the spinner and the dialog.
                activity.getLoadingState().value = false
                activity.getShowDialogState().value = false

            }
        }
    }
}
