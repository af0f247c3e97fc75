/*
 * Handles router map results: Success stores the map both in runtimeState under "ROUTER_MAP" and
 * in uiState.routerMapResponse. Error and Loading switch the shared dialogs.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import model.DashboardRouterMapModel

class RouterMapStateCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showBandwidthDialogState.value = false
                // Both casts are to non-null types, so a null payload throws here, after the
                // loading flag is lowered and before either store.
                activity.runtimeState.put("ROUTER_MAP", state.data as Any)
                activity.uiState = activity.uiState.copy(routerMapResponse = state.data as DashboardRouterMapModel)

            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                // Errors here go through translateError, not mapGenericError.
                activity.errorMessageState.value =
                    activity.translateError(
                        state.errorType,
                        state.errorDesc
                    )
            }
            is Result.Loading -> activity.showBandwidthDialogState.value = true
            else -> {
                // Other subtypes hide only the error dialog and leave the loading flag unchanged.
                activity.showErrorDialogState.value = false
            }
        }
    }
}
