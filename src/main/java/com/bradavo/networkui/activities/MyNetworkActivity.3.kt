package com.bradavo.networkui.activities

import androidx.activity.viewModels
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.bradavo.calixapp.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import app.network.ui.NetworkUiModel

@Suppress("unused")
class MyNetworkActivity : BaseActivity() {
    /**
     * Must be assigned before refreshBlock runs, since reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    private var dashboardAvailability: DashboardAvailabilityModel? = null
    /**
     * viewModels() creates this lazily on first access, scoped to this activity, so it is kept
     * across configuration changes.
     */
    private val viewModel: NetworkViewModel by viewModels()
    /**
     * Selected tab index, starting at 0. Without the redesign flag only 0 to 3 are handled; any
     * other value makes refreshBlock do nothing.
     */
    private var tabState: MutableIntState = mutableIntStateOf(0)
    /**
     * Always replaced as a whole. With the default structural equality, assigning an equal copy
     * does not notify readers.
     */
    private var equipmentList: MutableState<NetworkUiModel> = mutableStateOf(NetworkUiModel())

    // Fills the screen state from the cached runtime state or reloads it through the view model, per tab.
    private fun refreshBlock() {
        // The flag is read once into a local that shadows the inherited member, so every branch
        // below uses the same reading.
        val isRedesignEnabledInstance = isRedesignEnabled
        val isRedesignEnabled = isRedesignEnabledInstance
        // With the redesign flag the tab index is ignored, and the tab-0 step and then the tab-1
        // step both run.
        if (isRedesignEnabled) {
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                // Each cache entry is used only if it has the expected type. A missing or
                // differently typed entry becomes an empty default model. The menu field is filled
                // from the ROUTER_MODELS entry.
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                // The rebuilt state is assigned before the view model calls below.
                equipmentList.value = copy
                viewModel.showDashboard()
                viewModel.showFeatures()
                viewModel.showRouterMap()
            } else {
                // Without connectivity nothing is taken from the cache, and the view model loads
                // using this activity's token, org, client id and serial.
                viewModel.loadAll(
                    accessToken = accessToken2,
                    org = orgId2,
                    clientId = apigeeClientId,
                    serial = serialNumber2
                )
            }
            // Connectivity is checked again here instead of reusing the first result, and the
            // cache is read again for a fresh copy.
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                viewModel.showEquipment()
            } else {
                // Unlike loadAll, this call gets no org id.
                viewModel.refreshSession(
                    accessToken = accessToken2,
                    clientId = apigeeClientId,
                    serial = serialNumber2
                )
            }
        } else if (tabState.value == 0) {
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                viewModel.showDashboard()
                viewModel.showFeatures()
                viewModel.showRouterMap()
            } else {
                viewModel.loadAll(
                    accessToken = accessToken2,
                    org = orgId2,
                    clientId = apigeeClientId,
                    serial = serialNumber2
                )
            }
        } else if (tabState.value == 1) {
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                viewModel.showEquipment()
            } else {
                viewModel.refreshSession(
                    accessToken = accessToken2,
                    clientId = apigeeClientId,
                    serial = serialNumber2
                )
            }
        } else if (tabState.value == 2) {
            // Tabs 2 and 3 always rebuild from the cache. Connectivity is not checked and nothing
            // is reloaded.
            val it = equipmentList.value
            val copy = it.copy(
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                    "DASHBOARD"
                ) as DashboardResponseModel else DashboardResponseModel(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                    "FEATURES"
                ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                    "ROUTER_MAP"
                ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                    "ROUTER_MODELS"
                ) as DashboardMenuListModel else DashboardMenuListModel()
            )
            equipmentList.value = copy
            viewModel.showRouterMap()
            viewModel.markLoaded()
        } else if (tabState.value == 3) {
            val it = equipmentList.value
            val copy = it.copy(
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                    "DASHBOARD"
                ) as DashboardResponseModel else DashboardResponseModel(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                    "FEATURES"
                ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                    "ROUTER_MAP"
                ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                    "ROUTER_MODELS"
                ) as DashboardMenuListModel else DashboardMenuListModel()
            )
            equipmentList.value = copy
            // Tab 3 rebuilds the state and passes an empty search query. No show step runs for
            // this tab.
            viewModel.setSearchQuery("")
        }
    }

}
