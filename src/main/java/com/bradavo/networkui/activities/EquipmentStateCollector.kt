/*
 * Applies equipment-detail Results to activity state. Success stops loading, stores the response
 * in both the equipment state and the additional-details state, and logs a marker line plus the
 * rebuilt device-detail UI. Errors and loading are handled like the other result collectors, and
 * any other variant clears the loading and dialog flags.
 */
package com.bradavo.networkui.activities

import app.core.IBaseApplication
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterMapDetailResponseModel
import app.network.error.Result

class EquipmentStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<RouterMapDetailResponseModel>> {
    override suspend fun emit(value: Result<RouterMapDetailResponseModel>) =
        handleState(value)

    private suspend fun handleState(state: Result<RouterMapDetailResponseModel>) {
        when (state) {
            is Result.Success -> {
                activity.loadingState.value = false
                (activity.application as IBaseApplication).getLogger().log(
                    "equipment",
                    "Equipment result"
                )
                // The copy keeps the other equipment fields and replaces only the detail result,
                // so the log call below prints UI built from the new data.
                activity.equipmentState.value = activity.equipmentState.value.copy(equipmentDetailResult = state.data)
                (activity.application as IBaseApplication).getLogger().log(
                    "equipment",
                    activity.equipmentState.value.buildDeviceDetailUi().toString()
                )
                // The same response also fills satelliteDetail, again keeping the other
                // additional-detail fields.
                activity.additionalDetailsState.value = activity.additionalDetailsState.value.copy(satelliteDetail = state.data)

            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.dialogFlagState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)

            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                activity.loadingState.value = false
                activity.dialogFlagState.value = false

            }
        }
    }
}
