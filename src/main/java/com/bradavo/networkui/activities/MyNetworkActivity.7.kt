/*
 * Wires this activity to its controllers' flows and rebuilds its screen state on refresh.
 * collectFlows starts one coroutine per flow, and each coroutine hands emissions to a collector
 * object that receives the activity, so the collectors can act on this activity's state.
 * refreshState takes the cached features and router map from runtimeState and writes the router
 * map into the state flow. It then branches on the connectivity state's Boolean value, either
 * refreshing the LED switch, session and devices, or loading devices and status with access
 * credentials.
 */
package com.bradavo.networkui.activities

import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardRouterMapModel
import kotlinx.coroutines.launch

public class MyNetworkActivity : BaseActivity() {


    /**
     * Launches a collector in the lifecycle scope for each flow of the activity's view models.
     */
    private fun collectFlows() {
        // Each collect suspends for as long as its flow keeps emitting, so every flow needs its
        // own launch; lifecycleScope cancels all of them when the activity is destroyed.
        lifecycleScope.launch {
            networkController.getNetworkState().collect(ConnectionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getApigeeDeviceStatus().collect(ConnectionDetailCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getDeviceDetail().collect(DeviceDetailCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.loadApplicationId().collect(RouterStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.loadRouterMap().collect(TimeoutCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getDeviceStatuses().collect(RouterCheckCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getApigeeEquipmentList().collect(EquipmentStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getResultState().collect(ResultStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getApplicationListMap().collect(ActionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getAppHeartbeat().collect(DetailsStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getLedSwitchController().getOnOffFlow().collect(RefreshStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            ledBrightnessViewModel.getBrightnessFlow().collect(LoadStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            networkController.getDashboard().collect(ResetStateCollector(this@MyNetworkActivity))
        }
    }

    //--------------------------------------------------------------------------
    // State refresh
    //--------------------------------------------------------------------------

    // Reloads the cached features and router map, then refreshes the data for the current login state.
    private fun refreshState() {
        // Marks a refresh as in progress; nothing in this method sets it back to false.
        refreshing.value = true

        // The is-check falls back to an empty default model when the key is missing or holds
        // another type, so the cast on the next line cannot fail.
        featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        } else {
            DashboardAvailabilityModel()
        }

        networkFilter = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }

        // Only routerMap changes; copy keeps every other field of the current state.
        state.value = state.value.copy(routerMap = networkFilter)

        // The same Boolean value both tells the controller the login state and picks the branch
        // below.
        networkController.setLoggedIn(getConnectivityState().value as Boolean)
        if (getConnectivityState().value as Boolean) {
            val brightnessCtrl = getLedSwitchController()
            brightnessCtrl.setLedOn(state.value.buildDeviceDetailUi().enabled)

            // With no routers the id is the empty string, for example routers = [] gives "";
            // otherwise the first router's id is used.
            val roomId = networkFilter.routers.getOrNull(0)?.routerId.orEmpty()
            brightnessCtrl.setRouterId(roomId)
            if (networkController.getStatusText().isEmpty()) {
                networkController.resetSession()
            } else {
                networkController.clearSession()
            }
            networkController.refreshDevices()
        } else {
            networkController.loadDevices(getAccessToken2(), getApigeeClientId(), getOrgId2())
            networkController.loadStatus(getAccessToken2(), getApigeeClientId())
        }
    }

}
