/*
 * Handles equipment detail results. On Success it logs under the "equipment" tag, stores the
 * detail in uiState, then logs the device detail rebuilt from the updated uiState. Error and
 * Loading switch the shared dialogs.
 */
package com.bradavo.networkui.activities

import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterMapDetailResponseModel
import app.network.error.Result

class EquipmentResultCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                // Both logger calls cast application to IBradavoApplication, which throws if the
                // application is another class.
                activity.showBandwidthDialogState.value = false
                (activity.application as IBradavoApplication).getLogger().log(
                    "equipment",
                    "Equipment result"
                )
                // The second log reads buildDeviceDetailUi after this copy, so it records the new
                // equipmentDetailResult. A null payload stores null, and a wrong type throws
                // ClassCastException.
                activity.uiState = activity.uiState.copy(
                    equipmentDetailResult = state.data as RouterMapDetailResponseModel?
                )
                (activity.application as IBradavoApplication).getLogger().log(
                    "equipment",
                    activity.uiState.buildDeviceDetailUi().toString()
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
                // Any other Result subtype hides both dialogs.
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = false
            }
        }
    }
}
