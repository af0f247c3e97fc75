/*
 * Holds the dashboard screen's request results as state flows that move from Initial to Loading to
 * the returned Result. Each load method first rereads a stored connectivity flag and stops if it
 * is false. Otherwise it takes the token from profileRepository's first emission and calls
 * ApiClient or DashboardRepository. It passes any error to trackApiError with an endpoint label,
 * then publishes the response. Router agent lists are also kept per router id, filled while
 * loadAllRouterAgents walks the router map.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.network.error.Result
import app.network2.ApiClient
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.DashboardRouterMapModel
import com.bradavo.home.model.DashboardResponseModel

class DashboardViewModel(private val application: Application) : AuthViewModel(application) {
    private val appRepository = ApiClient(application)
    private val mapRepository = DashboardRepository(application)
    private val dashboardState = MutableStateFlow<Result<*>>(Result.Initial())
    private val applicationIdListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val routerMapListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val routerAgentListState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Successful agent lists keyed by router id; a later success for the same id replaces the
     * entry, and nothing here removes one.
     */
    private val routerAgentCache = mutableMapOf<String, Any>()
    private val installState = MutableStateFlow<Result<*>>(Result.Initial())
    private val uninstallState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts as true until the first refreshNetworkState call reads the stored preference.
     */
    private val mutableNetworkState = MutableStateFlow(true)
    val networkState: StateFlow<Boolean> = mutableNetworkState.asStateFlow()

    init {
        // Only these four flows are registered under keys; install and uninstall results are
        // observed solely through their getters.
        collectFlowsToStore(
            "DASHBOARD" to getDashboardState(),
            "APPLICATION_ID_LIST" to getApplicationIdListState(),
            "ROUTER_MAP_LIST" to getRouterMapListState(),
            "ROUTER_AGENT_LIST" to getRouterAgentListState()
        )
    }

    /**
     * Sets the flag in memory only; the next load call overwrites it from preferences.
     */
    // The dashboard already held by the screen, published as a loaded result.
    fun setDashboardData(dashboard: DashboardResponseModel) {
        dashboardState.value = Result.Success(dashboard)
    }

    // Clears the dashboard and router app results, so an error already shown is not shown again.
    fun clearError() {
        dashboardState.value = Result.Initial()
        installState.value = Result.Initial()
        uninstallState.value = Result.Initial()
    }

    /**
     * Collectors of networkState see true at once, but the stored preference is left unchanged.
     */
    fun markNetworkOnline() {
        mutableNetworkState.value = true
    }

    // Reads the stored connectivity flag and returns whether requests may be sent
    private fun refreshNetworkState(): Boolean {
        // When this reads false, every caller returns before setting Loading, so each state keeps
        // its previous result.
        mutableNetworkState.value = (application as IBradavoApplication).appPreferences()
            .getBoolean("NETWORK_CURRENT_STATE")
        return mutableNetworkState.value
    }

    fun loadApplicationIds() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            applicationIdListState.value = Result.Loading()
            val token = profileRepository.data.first().token
            // Makes the same loadDashboard(token, true) call as loadDashboard, but publishes into
            // applicationIdListState and reports errors under the application id label.
            val response = mapRepository.loadDashboard(token, true)
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/application/id", response)
            }
            applicationIdListState.value = response
        }
    }

    /**
     * Suspends in the caller's coroutine instead of launching its own. In loadAllRouterAgents,
     * routers are therefore fetched one after another. Each call overwrites routerAgentListState,
     * so the flow holds only the latest router's result while the map keeps every success.
     */
    suspend fun loadRouterAgents(id: String) {
        if (!refreshNetworkState()) return
        // Called in a loop, this check is made again for each router, so going offline midway
        // skips the remaining routers.
        routerAgentListState.value = Result.Loading()
        val token = profileRepository.data.first().token
        val response = appRepository.fetchRouterAgents(token, id)
        if (response is Result.Success<*>) {
            // Agents are kept per router so every router's list stays available
            routerAgentCache[id] = response.data!!
        } else if (response is Result.Error) {
            trackApiError("map/v1/mobile/application/list?", response)
        }
        routerAgentListState.value = response
    }

    fun loadAllRouterAgents() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            routerMapListState.value = Result.Loading()
            val token = profileRepository.data.first().token
            val response = mapRepository.fetchRouterMap(token, false)
            if (response is Result.Success<*>) {
                // A null body or null router list means no agent requests are made. With routers A
                // and B, A is fetched and then B. Both successes land in the map, and
                // routerAgentListState ends with B's result.
                val deviceList = (response.data as DashboardRouterMapModel?)?.routers
                deviceList?.forEach { router -> loadRouterAgents(router.routerId) }
            } else if (response is Result.Error) {
                trackApiError("map/v2/mobile/router/map", response)
            }
            // Set only after all agent fetches finish, so this flow stays Loading until then.
            routerMapListState.value = response
        }
    }

    fun getApplicationIdListState(): StateFlow<Result<*>> = applicationIdListState.asStateFlow()

    fun getDashboardState(): StateFlow<Result<*>> = dashboardState.asStateFlow()

    fun getInstallState(): StateFlow<Result<*>> = installState.asStateFlow()

    /**
     * Returns the live mutable map, so later fetches show up in a map already handed out.
     */
    fun getRouterAgentMap(): Map<String, Any> = routerAgentCache

    fun getRouterAgentListState(): StateFlow<Result<*>> = routerAgentListState.asStateFlow()

    fun getRouterMapListState(): StateFlow<Result<*>> = routerMapListState.asStateFlow()

    fun getUninstallState(): StateFlow<Result<*>> = uninstallState.asStateFlow()

    fun installApplication(routerId: String, appId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            installState.value = Result.Loading()
            val token = profileRepository.data.first().token
            // Passes appId before routerId, the reverse of this method's parameter order.
            val response = appRepository.installApp(token, appId, routerId)
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/application/install", response)
            }
            installState.value = response
        }
    }

    fun loadDashboard() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            dashboardState.value = Result.Loading()
            val token = profileRepository.data.first().token
            val response = mapRepository.loadDashboard(token, true)
            if (response is Result.Error) {
                trackApiError("map/v2/mobile/dashboard", response)
            }
            dashboardState.value = response
        }
    }

    fun uninstallApplication(routerId: String, appId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            uninstallState.value = Result.Loading()
            val token = profileRepository.data.first().token
            // Same argument order as installApp: token, appId, routerId.
            val response = appRepository.uninstallApp(
                token,
                appId,
                routerId
            )
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/application/uninstall", response)
            }
            uninstallState.value = response
        }
    }
}
