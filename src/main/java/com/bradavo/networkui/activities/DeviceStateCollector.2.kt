/*
 * Fans a secondary network result out to four of the activity's state holders. Loading and Error
 * are handled as in the other collectors. On Success it logs through the application's logger,
 * then copies the same response into the primary, secondary, status and device states. Each of
 * those copies keeps the state's other fields, and only afterwards is the loading flag cleared. A
 * null emission clears both flags.
 */
package com.bradavo.networkui.activities

import com.bradavo.calixapp.IBradavoApplication
import app.network.error.Result
import model2.SecondaryNetworkResponse
import kotlinx.coroutines.flow.FlowCollector

class DeviceStateCollector(activity:MyNetworkActivity) : FlowCollector<Result<SecondaryNetworkResponse>?> {
     private val activity:MyNetworkActivity
     init {
        this.activity = activity
     }
     override suspend fun emit(state: Result<SecondaryNetworkResponse>?) {
        handleState(value = state)
    }

    private fun handleState(value:Result<SecondaryNetworkResponse>?) {
        when(value) {
            is Result.Loading -> {
                MyNetworkActivity.getLoadingFlag(activity).value = true
            }
            is Result.Error -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = true
                MyNetworkActivity.getPendingState(activity).value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Success -> {
                (activity.getApplication() as IBradavoApplication).getLogger().log("Test","API call collect")
                // Before this, the application object is cast to the application interface to
                // reach its logger, so the cast must hold for Success to be handled at all.
                MyNetworkActivity.getPrimaryState(this.activity).value = MyNetworkActivity.getPrimaryState(this.activity).value.copy(secondaryNetworkResponse = value.data)
                // value.data!! throws if a Success carries null data. The primary state has
                // already taken the value by then, but the remaining states and the loading flag
                // stay unchanged as the exception leaves emit.
                MyNetworkActivity.getSecondaryState(this.activity).value = MyNetworkActivity.getSecondaryState(this.activity).value.copy(secondaryListTypeResponse = value.data!!)
                MyNetworkActivity.getStatusState(this.activity).value = MyNetworkActivity.getStatusState(this.activity).value.copy(secondaryListTypeResponse = value.data)
                MyNetworkActivity.getDeviceState(this.activity).value = MyNetworkActivity.getDeviceState(this.activity).value.copy(secondaryListTypeResponse = value.data!!)

                // Cleared only after all four states hold the new response.
                MyNetworkActivity.getLoadingFlag(activity).value = false
            }
            else -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = false
            }
        }
    }
}
