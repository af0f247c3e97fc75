/*
 * Applies dashboard results from a flow to the activity, with emit delegating to handleState.
 * Success stores the response twice: untyped under a key in the runtime state map and typed in the
 * primary state. It then clears loading and applies flags based on whether the result was cached.
 * Loading, Error and null are handled as in the activity's other collectors.
 */
package com.bradavo.networkui.activities

import com.bradavo.home.model.DashboardResponseModel
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class DashboardCollector(activity:MyNetworkActivity) : FlowCollector<Result<DashboardResponseModel>?> {
     private val activity:MyNetworkActivity
     init {
        this.activity = activity
     }
     override suspend fun emit(state: Result<DashboardResponseModel>?) {
        handleState(state)
    }

    private fun handleState(state:Result<DashboardResponseModel>?) {
        when(state) {
            is Result.Loading -> {
                MyNetworkActivity.getLoadingFlag(activity).value = true
            }
            is Result.Success -> {
                (MyNetworkActivity.getRuntimeState(activity).put("DASHBOARD", state.data as Any))
                // Above, the same response is also put into the runtime map under the DASHBOARD
                // key. This way it is available by key as well as through the primary state.
                MyNetworkActivity.getPrimaryState(activity).value = MyNetworkActivity.getPrimaryState(activity).value.copy(networkDashboardResponse = (state.data))
                MyNetworkActivity.getLoadingFlag(activity).value = false
                // Runs last, after data and loading are set. It passes the result's cached marker
                // together with the activity's feature-flag check.
                MyNetworkActivity.applyFlags(activity, state.cached, MyNetworkActivity.isFeatureFlagEnabled(activity))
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
