/*
 * Applies equipment results from a flow to the activity's shared state, with emit forwarding each
 * value to handleState. Loading sets the loading flag. Success stores the response in the primary
 * state. Error records a mapped error, and null or any other value clears both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.ApigeeEquipmentResponse
import kotlinx.coroutines.flow.FlowCollector

class NetworkStateCollector(activity:MyNetworkActivity) : FlowCollector<Result<ApigeeEquipmentResponse>?> {
     private final val activity:MyNetworkActivity
     init {
        this.activity = activity
     }
     override suspend fun emit(state: Result<ApigeeEquipmentResponse>?) {
        handleState(state)
    }

    private fun handleState(state:Result<ApigeeEquipmentResponse>?) {
        when(state) {
            is Result.Loading -> {
                MyNetworkActivity.getLoadingFlag(activity).value = true
            }
            is Result.Success -> {
                // Only the equipment response field is replaced in the primary state, and loading
                // is cleared after the data is in place.
                MyNetworkActivity.getPrimaryState(activity).value = MyNetworkActivity.getPrimaryState(activity).value.copy(apigeeEquipmentResponse = state.data)
                MyNetworkActivity.getLoadingFlag(activity).value = false
            }
            is Result.Error -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = true
                MyNetworkActivity.getPendingState(activity).value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            else -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = false
            }
        }
    }
}
