/*
 * Applies router equipment results from a flow to the activity's shared state, with emit
 * forwarding each value to handleState. Loading sets the loading flag. Success copies the response
 * into the primary state. Error records a mapped error in the pending state, and anything else,
 * including null, resets both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.RouterEquipmentResponseModel as RouterEquipmentResponse
import kotlinx.coroutines.flow.FlowCollector

class ConfigCollector(activity:MyNetworkActivity) : FlowCollector<Result<RouterEquipmentResponse>?> {
     private val activity:MyNetworkActivity
     init {
        this.activity = activity
     }
     override suspend fun emit(state: Result<RouterEquipmentResponse>?) {
        handleState(state)
    }

    private fun handleState(state:Result<RouterEquipmentResponse>?) {
        when(state) {
            is Result.Loading -> {
                MyNetworkActivity.getLoadingFlag(activity).value = true
            }
            is Result.Success -> {
                // The data is written into the primary state before the loading flag is cleared.
                // Only the equipment response field changes, because the rest of the state is
                // copied over.
                MyNetworkActivity.getPrimaryState(activity).value = MyNetworkActivity.getPrimaryState(activity).value.copy(equipmentResponse = (state.data))
                MyNetworkActivity.getLoadingFlag(activity).value = false
            }
            is Result.Error -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = true
                MyNetworkActivity.getPendingState(activity).value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            else -> {
                // Null and unmatched results clear loading and error together without touching
                // stored data.
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = false
            }
        }
    }
}
