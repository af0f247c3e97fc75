/*
 * Handles primary SSID results by spreading them across several activity-held states. On Success
 * the response is copied into the primary state, the network details and the network detail state.
 * The settings view model's UI state is then filled with the SSID, password, first router id and a
 * security type. Loading, Error and null are handled as in the other collectors.
 */
package com.bradavo.networkui.activities

import model.DashboardRouterMapModel
import app.network.error.Result
import model2.RouterSsidPrimaryResponse
import kotlinx.coroutines.flow.FlowCollector

class RouterMapCollector(activity:MyNetworkActivity) : FlowCollector<Result<RouterSsidPrimaryResponse>?> {
     private final val activity:MyNetworkActivity
     init {
        this.activity = activity
     }
     override suspend fun emit(state: Result<RouterSsidPrimaryResponse>?) {
        handleState(state)
    }

    private fun handleState(state:Result<RouterSsidPrimaryResponse>?) {
        when(state) {
            is Result.Success -> {
                MyNetworkActivity.getPrimaryState(activity).value = MyNetworkActivity.getPrimaryState(activity).value.copy(routerSsidPrimaryResponseModel = (state.data))
                MyNetworkActivity.getLoadingFlag(activity).value = false

                // The network details are updated before the settings state is built, since
                // securityType below reads from this value.
                MyNetworkActivity.getNetworkDetails(activity).value = MyNetworkActivity.getNetworkDetails(activity).value.copy(routerSsidPrimaryResponseModel = (state.data))

                // The cached router map is looked up under the ROUTER_MAP key. Any entry that is
                // not a DashboardRouterMapModel, including a missing one, is replaced by a
                // default-constructed model.
                val routerMap = MyNetworkActivity.getRuntimeState(activity).get("ROUTER_MAP")
                val safeRouterMap = if (routerMap is DashboardRouterMapModel) {
                    MyNetworkActivity.getRuntimeState(activity).get("ROUTER_MAP") as DashboardRouterMapModel
                } else {
                    DashboardRouterMapModel() // Default instance if no router map is cached
                }

                // ssid and password come from string templates, so a missing primary produces the
                // text null. routerId takes the first router's id or an empty string when the list
                // is empty. securityType is copied from the network details' ssid field.
                MyNetworkActivity.getSettingsViewModel(this.activity).uiState.value = MyNetworkActivity.getSettingsViewModel(activity).uiState.value.copy(ssid = "${state?.data?.primary?.ssid}",password = "${state?.data?.primary?.password}",
                routerId = safeRouterMap.routers.getOrNull(0)?.routerId?:"",securityType = MyNetworkActivity.getNetworkDetails(activity).value.ssid)

                // Written last, once the settings state has been filled.
                MyNetworkActivity.getNetworkDetailState(activity).value = MyNetworkActivity.getNetworkDetailState(activity).value.copy(
                        routerSsidPrimaryResponseModel = state?.data)
            }
            is Result.Loading -> {
                MyNetworkActivity.getLoadingFlag(activity).value = true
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
