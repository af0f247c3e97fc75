/*
 * Loads dashboard, QoS summary, application id, router map, router agent and home office data for
 * the signed-in user, and exposes each as a read-only Result StateFlow. Most loaders follow the
 * same path: check the stored connectivity flag, set Loading, read the current token once, call a
 * repository, report an Error under its endpoint path, and then publish the result. A router map
 * load fans out into one agent load per router, and those loads also fill applicationMap. The init
 * block passes five of the flows to collectFlowsToStore under fixed keys.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.di2.KoinManager
import app.network.error.Result
import app.network2.ApiClient
import app.qos.NetworkRepository
import app.remote.HomeOfficeApi
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DashboardViewModel(private val application: Application) : AuthViewModel(application) {

    private val contractRepository = ApiClient(application)
    private val routerRepository = DashboardRepository(application)
    /**
     * Resolved through KoinManager rather than built from the application like the other
     * repositories.
     */
    private val qosRepository: NetworkRepository = KoinManager.getService()
    private val applicationRepository = HomeOfficeApi(application)

    private val dashboardState = MutableStateFlow<Result<Any?>>(Result.Initial())
    private val applicationIdState = MutableStateFlow<Result<Any?>>(Result.Initial())
    private val routerMapState = MutableStateFlow<Result<Any?>>(Result.Initial())
    private val routerAgentState = MutableStateFlow<Result<Any?>>(Result.Initial())
    /**
     * Holds router agent payloads keyed by router id. Entries are added only on a successful
     * loadRouterAgents, a repeated id replaces the earlier entry, and nothing here clears the map.
     */
    private val applicationMap = mutableMapOf<String, Any>()
    private val qosSummaryState = MutableStateFlow<Result<Any?>>(Result.Initial())
    /**
     * Starts true, so networkState reads as connected before the first refresh. Only
     * onNetworkConnected and refreshNetworkState write it.
     */
    private val networkConnectedState = MutableStateFlow(true)
    val networkState = networkConnectedState.asStateFlow()

    fun onNetworkConnected() {
        networkConnectedState.value = true
    }

    // Reloads the stored connectivity flag and reports whether requests may be made
    private fun refreshNetworkState(): Boolean {
        // The flag is read from app storage on every call, so each loader acts on the latest
        // stored state rather than on the cached flow value.
        networkConnectedState.value = ((application as IBradavoApplication).storage.get("NETWORK_CURRENT_STATE") as Boolean)
        return networkConnectedState.value
    }

    private val homeOfficeState = MutableStateFlow<Result<Any?>>(Result.Initial())

    /**
     * Each getter returns a read-only view of the same underlying MutableStateFlow, so every
     * collector sees the same values.
     */
    val applicationId: StateFlow<Result<Any?>> get() = applicationIdState.asStateFlow()
    val homeOffice: StateFlow<Result<Any?>> get() = homeOfficeState.asStateFlow()
    val dashboard: StateFlow<Result<Any?>> get() = dashboardState.asStateFlow()
    val qosSummary: StateFlow<Result<Any?>> get() = qosSummaryState.asStateFlow()
    val routerAgent: StateFlow<Result<Any?>> get() = routerAgentState.asStateFlow()
    val routerMap: StateFlow<Result<Any?>> get() = routerMapState.asStateFlow()

    fun loadApplicationId() {
        // Returns before anything is launched, so when offline the state keeps its previous value
        // and is not set to Loading.
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            applicationIdState.value = Result.Loading()
            // first() takes the token that is current at launch; later token changes do not affect
            // this request.
            val currentToken = profileRepository.tokenFlow().first().getToken()
            val result = routerRepository.fetchApplicationIds(token = currentToken)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/application/id", result)
            }
            applicationIdState.value = result
        }
    }

    /**
     * Suspends in the caller's coroutine instead of launching its own, so loadRouterMaps runs the
     * agent requests one router at a time.
     */
    suspend fun loadRouterAgents(id: String) {
        if (!refreshNetworkState()) return
        routerAgentState.value = Result.Loading()
        val currentToken = profileRepository.tokenFlow().first().getToken()
        val result = contractRepository.fetchRouterAgents(token = currentToken, id = id)
        if (result is Result.Success) {
            // Caching by router id lets getApplicationMap keep every router's agents, while
            // routerAgent holds only the most recent result.
            applicationMap[id] = result.data!!
        } else if (result is Result.Error) {
            trackApiError("map/v1/mobile/application/list?", result)
        }
        // After a loop over several routers, this holds only the last router's result.
        routerAgentState.value = result
    }

    fun loadRouterMaps() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            routerMapState.value = Result.Loading()
            val currentToken = profileRepository.tokenFlow().first().getToken()
            val result = routerRepository.fetchRouterMap(token = currentToken)
            if (result is Result.Success) {
                // For example, routers A, B and C give three agent loads in sequence. A null data
                // or a null routers list skips the loads entirely.
                result.data?.routers?.forEachIndexed { _, router ->
                    loadRouterAgents(router.routerId)
                }
            } else if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/map", result)
            }
            // This is published only after all agent loads have returned, so a Success here means
            // applicationMap already holds entries for the routers whose loads succeeded.
            routerMapState.value = result
        }
    }

    fun loadHomeOffice() {
        viewModelScope.launch {
            homeOfficeState.value = Result.Loading()
            val currentToken = profileRepository.tokenFlow().first().getToken()
            val result = applicationRepository.getInfo(token = currentToken)
            homeOfficeState.value = result
        }
    }

    fun loadDashboard() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            dashboardState.value = Result.Loading()
            val currentToken = profileRepository.tokenFlow().first().getToken()
            val result = routerRepository.fetchDashboardData(token = currentToken)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/dashboard", result)
            }
            dashboardState.value = result
        }
    }

    fun loadQosSummary() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            qosSummaryState.value = Result.Loading()
            val currentToken = profileRepository.tokenFlow().first().getToken()
            val result = qosRepository.fetchQosSummary(token = currentToken)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/qos/summary", result)
            }
            qosSummaryState.value = result
        }
    }

    /**
     * Kotlin runs initializers in order, and this block comes after every state property, so the
     * flows behind these getters already exist when it runs. Each pair maps a storage key to a
     * flow.
     */
    init {
        collectFlowsToStore(
            "DASHBOARD" to dashboard,
            "APPLICATION_ID_LIST" to applicationId,
            "ROUTER_MAP_LIST" to routerMap,
            "ROUTER_AGENT_LIST" to routerAgent,
            "HOMEOFFICE_IQ" to homeOffice,
        )
    }

    /**
     * Returns the live map rather than a snapshot, so callers see entries added later.
     */
    fun getApplicationMap() = applicationMap
}
