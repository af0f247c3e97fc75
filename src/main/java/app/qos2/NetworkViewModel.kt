/*
 * Holds one state flow per remote call and moves each from Result.Initial to Loading to the call's
 * result. Most load or fetch methods first call refreshNetworkState and return at once when the
 * saved flag is false. Otherwise they launch on viewModelScope, take the token from the first
 * profile emitted, call ApiClient or DashboardRepository, pass any Error to trackApiError with an
 * endpoint path, and publish the result. A few calls also keep successful data in maps keyed by
 * serial number or node id. The init block passes eleven of the flows, each with a string key, to
 * collectFlowsToStore.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.core.IMainApplication
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.DashboardRouterMapModel
import app.network2.ApiClient
import app.network.error.Result

class NetworkViewModel(application: Application) : AuthViewModel(application) {

    /**
     * Kept so it can be cast to IMainApplication for the preferences and the logger; the cast
     * throws ClassCastException if the Application does not implement that interface.
     */
    private val application: Application = application
    private val apiRepository: ApiClient = ApiClient(application)
    private val dashboardRepository: DashboardRepository = DashboardRepository(application)
    /**
     * Each flow starts at Result.Initial, so collectors see a defined value before any call runs.
     * The nullable Result<*> type lets one flow type carry any payload.
     */
    private val secondaryNetworkList = MutableStateFlow<Result<*>?>(Result.Initial())
    private val primaryNetwork = MutableStateFlow<Result<*>?>(Result.Initial())
    private val dashboard = MutableStateFlow<Result<*>?>(Result.Initial())
    private val equipmentList = MutableStateFlow<Result<*>?>(Result.Initial())
    private val apigeeNetworkList = MutableStateFlow<Result<*>?>(Result.Initial())
    private val subscriberSearch = MutableStateFlow<Result<*>?>(Result.Initial())
    private val apigeeDeviceStatus = MutableStateFlow<Result<*>?>(Result.Initial())
    /**
     * Keyed by fsanNumber. A later success for the same serial replaces the earlier entry, and
     * LinkedHashMap keeps first-insertion order.
     */
    private var deviceStatuses: MutableMap<String?, Any> = LinkedHashMap<String?, Any>()
    private var deviceInfoMap = LinkedHashMap<String?, Any>()
    private val apigeeEquipmentList = MutableStateFlow<Result<*>?>(Result.Initial())
    private val applicationId = MutableStateFlow<Result<*>?>(Result.Initial())
    private val routerMapList = MutableStateFlow<Result<*>?>(Result.Initial())
    private val routerAgentList = MutableStateFlow<Result<*>?>(Result.Initial())
    private val servifyDetail = MutableStateFlow<Result<*>?>(Result.Initial())
    private var dataLoaded = false
    private var applicationListMap = LinkedHashMap<String?, Any>()
    private val routerSatellite = MutableStateFlow<Result<*>?>(Result.Initial())
    private var deviceList = MutableStateFlow<Result<*>?>(Result.Initial())
    /**
     * Starts true, so the flag reads as online until refreshNetworkState first overwrites it from
     * preferences.
     */
    private val networkState = MutableStateFlow<Boolean>(true)
    private var networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()
    private val appHeartbeat = MutableStateFlow<Result<*>?>(Result.Initial())


    init {
        // Only these eleven flows go to collectFlowsToStore. The subscriber search, router
        // satellite, device list and heartbeat flows are not passed.
        val flowsToCollect = arrayOf<Pair<String, StateFlow<Any?>>>(
            Pair<String, StateFlow<Any?>>("SECONDARY_NETWORK_LIST", getSecondaryNetworkList()),
            Pair<String, StateFlow<Any?>>("PRIMARY_NETWORK", getPrimaryNetwork()),
            Pair<String, StateFlow<Any?>>("DASHBOARD", getDashboard()),
            Pair<String, StateFlow<Any?>>("EQUIPMENT_LIST", getEquipmentList()),
            Pair<String, StateFlow<Any?>>("APIGEE_NETWORK_LIST", getApigeeNetworkList()),
            Pair<String, StateFlow<Any?>>("APIGEE_DEVICE_STATUS", getApigeeDeviceStatus()),
            Pair<String, StateFlow<Any?>>("APIGEE_EQUIPMENT_LIST", getApigeeEquipmentList()),
            Pair<String, StateFlow<Any?>>("APPLICATION_ID_LIST", getApplicationIdList()),
            Pair<String, StateFlow<Any?>>("ROUTER_MAP_LIST", getRouterMapList()),
            Pair<String, StateFlow<Any?>>("ROUTER_AGENT_LIST", getRouterAgentList()),
            Pair<String, StateFlow<Any?>>("SERVIFY_DETAIL_RESPONSE", getServifyDetail())
        )
        // Generic types are erased at run time, so this cast of a Pair array does not fail when it
        // runs; the suppression only silences the compile-time warning. The spread operator copies
        // the array into the vararg.
        @Suppress("UNCHECKED_CAST")
        collectFlowsToStore(*(flowsToCollect as Array<Pair<String, StateFlow<Result<Any?>>>>))
    }

    /**
     * Reads the boolean NETWORK_CURRENT_STATE preference, stores it in networkState so observers
     * of networkStateValue see it, and returns it. When it is false, callers return before
     * touching their flow, so that flow keeps its previous value, for example Initial.
     */
    private fun refreshNetworkState(): Boolean {
        networkState.value = (application as IMainApplication).getPreferences()
            .getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * On success, also caches the payload under fsanNumber for getDeviceStatuses. The map holds
     * non-null Any, which is why result.data is asserted non-null.
     */
    fun fetchDeviceStatus(apigeeToken: String, clientId: String, fsanNumber: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            apigeeDeviceStatus.value = Result.Loading()
            val result = dashboardRepository.fetchDevice(apigeeToken, clientId, fsanNumber)
            if (result is Result.Success) {
                deviceStatuses.put(fsanNumber, result.data!!)
            } else if (result is Result.Error) {
                trackApiError("v1/csc/device/status", result)
            }
            apigeeDeviceStatus.value = result
        }
    }

    /**
     * Publishes to apigeeEquipmentList and caches a successful payload in deviceInfoMap under
     * fsanNumber.
     */
    fun fetchDeviceInfo(
        apigeeToken: String,
        clientId: String,
        orgId: String,
        fsanNumber: String
    ) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            apigeeEquipmentList.value = Result.Loading()
            // The repository takes fsanNumber before orgId, which is the reverse of this method's
            // own parameter order.
            val result = apiRepository.fetchOrgDevice(apigeeToken, clientId, fsanNumber, orgId)
            if (result is Result.Success) {
                deviceInfoMap.put(fsanNumber, result.data)
            } else if (result is Result.Error) {
                trackApiError("v1/csc/device/{orgID}/{SN}/deviceinfo", result)
            }
            apigeeEquipmentList.value = result
        }
    }

    fun searchSubscriber(apigeeToken: String, clientId: String, fsanNumber: String) {
        if (!refreshNetworkState()) return
        // Unlike fetchDeviceStatus, Loading is set synchronously before the coroutine starts, so
        // collectors see it even before the profile is read.
        subscriberSearch.value = Result.Loading()
        viewModelScope.launch {
            // first() takes one profile and stops collecting, so a later profile change does not
            // alter a request already running.
            val profile = profileRepository.observeProfile().first()
            val subscriberId = profile.subscriberId
            val result = apiRepository.fetchSubscriberInfo(apigeeToken, clientId, subscriberId)
            if (result is Result.Error) {
                trackApiError("v1/csc/subscriber-search", result)
            }
            subscriberSearch.value = result
        }
    }

    fun loadDashboard() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            dashboard.value = Result.Loading()
            val profile = profileRepository.observeProfile().first()
            val token = profile.token
            // The dashboard request passes false as its second argument, while loadApplicationId
            // and loadRouterMap pass true to their repository calls.
            val result = dashboardRepository.fetchDashboard(token, false)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/dashboard", result)
            }
            dashboard.value = result
        }
    }

    /**
     * The status result is published to equipmentList, not to a flow named after the router map.
     */
    fun loadRouterMapStatus() {
        if (!refreshNetworkState()) return
        equipmentList.value = Result.Loading()
        viewModelScope.launch {
            val profile = profileRepository.observeProfile().first()
            val token = profile.token
            val result = apiRepository.fetchStatus(token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/map/status", result)
            }
            equipmentList.value = result
        }
    }

    /**
     * Makes no refreshNetworkState check, so it runs whatever the saved flag says and leaves
     * networkState unchanged.
     */
    fun sendHeartbeat(appVersion: String, osVersion: String, notificationEnabled: String) {
        viewModelScope.launch {
            appHeartbeat.value = Result.Loading()
            val profile = profileRepository.observeProfile().first()
            val token = profile.token
            val result = dashboardRepository.updateAppInfo(token, appVersion, osVersion, notificationEnabled)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/app/heartbeat", result)
            }
            appHeartbeat.value = result
        }
    }

    fun loadSecondaryNetworkList() {
        if (!refreshNetworkState()) return
        (application as IMainApplication).getLogger().debug("Test", "API call my network")
        viewModelScope.launch {
            secondaryNetworkList.value = Result.Loading()
            val result =
                apiRepository.getAuthorizedRecords(profileRepository.observeProfile().first().token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/list", result)
            }
            secondaryNetworkList.value = result
        }
    }

    fun loadPrimaryNetwork() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            primaryNetwork.value = Result.Loading()
            val result = apiRepository.getAuthorized(profileRepository.observeProfile().first().token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/ssid/primary", result)
            }
            primaryNetwork.value = result
        }
    }

    fun setDataLoaded(loaded: Boolean) {
        this.dataLoaded = loaded
    }

    // The device list exists only for a signed-in (sso) account.
    fun loadDevices(sso: Boolean) {
        if (sso) loadDeviceList("")
    }

    // Reloads the dashboard of the page.
    fun load() = loadDashboard()

    /**
     * Results go to apigeeNetworkList. The arguments are forwarded in the same order they arrive.
     */
    fun loadSsidPool(
        apigeeToken: String,
        orgId: String,
        clientId: String,
        fsanNumber: String
    ) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            apigeeNetworkList.value = Result.Loading()
            val result =
                apiRepository.fetchDeviceInfo(apigeeToken, orgId, clientId, fsanNumber)
            if (result is Result.Error) {
                trackApiError("v1/csc/device/{orgID}/{SN}/ssidPool", result)
            }
            apigeeNetworkList.value = result
        }
    }

    /**
     * Sets the flag to true without reading preferences; the next refreshNetworkState call
     * replaces it with the stored value.
     */
    fun resetNetworkState() {
        networkState.value = true
    }

    /**
     * Publishes to routerSatellite, which is not among the flows passed to collectFlowsToStore.
     */
    fun deleteRouterSatellite(routerId: String, routerMac: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            routerSatellite.value = Result.Loading()
            val profile = profileRepository.observeProfile().first()
            val token = profile.token
            val result = apiRepository.deleteDevice(token, routerId, routerMac)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/satellite/delete", result)
            }
            routerSatellite.value = result
        }
    }

    /**
     * The application id comes from dashboardRepository.loadDashboard called with true, and is
     * published to applicationId.
     */
    fun loadApplicationId() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            applicationId.value = Result.Loading()
            val profile = profileRepository.observeProfile().first()
            val accessToken = profile.token
            val result = dashboardRepository.loadDashboard(accessToken, true)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/application/id", result)
            }
            applicationId.value = result
        }
    }

    /**
     * A suspend function, so it runs inside the caller's coroutine rather than launching its own.
     * routerAgentList is shared by all nodes, while applicationListMap keeps each node's success.
     * For example, after loadRouterMap runs with routers A and B, the map holds A and B, and the
     * flow holds B's result. A null nodeId is stored under a null key but sent to the API as an
     * empty string.
     */
    suspend fun loadApplicationList(nodeId: String?) {
        if (!refreshNetworkState()) return
        routerAgentList.value = Result.Loading()
        val profile = profileRepository.observeProfile().first()
        val token = profile.token
        val result = apiRepository.fetchApplicationList(token, nodeId.orEmpty())
        if (result is Result.Success) {
            applicationListMap.put(nodeId, result.data)
        } else if (result is Result.Error) {
            trackApiError("map/v1/mobile/application/list?", result)
        }
        routerAgentList.value = result
    }

    /**
     * Waits for the application list of every router, one after another, before it publishes the
     * map. routerMapList therefore stays Loading until every per-router call finishes, and each of
     * those calls rechecks the network flag.
     */
    fun loadRouterMap() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            routerMapList.value = Result.Loading()
            val profile = profileRepository.observeProfile().first()
            val token = profile.token
            val result = dashboardRepository.fetchRouterMap(token, true)
            if (result is Result.Success &&  result.data != null) {
                // Throws ClassCastException if the success data is a type other than
                // DashboardRouterMapModel.
                val routerMapModel = result.data as DashboardRouterMapModel?
                if (routerMapModel != null) {
                    val routers = routerMapModel.routers
                    if (routers != null) {
                        for (routerMap in routers) {
                            val mac = routerMap.macAddr
                            loadApplicationList(mac)
                        }
                    }
                }
                routerMapList.value = result
            } else if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/map", result)
                routerMapList.value = result
            } else { // Fallback for any unexpected states
                routerMapList.value = result
            }
        }
    }

    fun loadServifyContract(servifyUserId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            servifyDetail.value = Result.Loading()
            val accessToken = profileRepository.observeProfile().first().token
            val result = apiRepository.fetchProfile(accessToken, servifyUserId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/servify/contract", result)
            }
            servifyDetail.value = result
        }
    }

    /**
     * loadDevices calls this with an empty deviceType.
     */
    fun loadDeviceList(deviceType: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            deviceList.value = Result.Loading()
            val accessToken = profileRepository.observeProfile().first().token
            val result = apiRepository.fetchDeviceList(accessToken, deviceType)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/device/list", result)
            }
            deviceList.value = result
        }
    }

    /**
     * Returns the backing LinkedHashMap itself, so callers see later updates made by
     * fetchDeviceInfo.
     */
    fun getDeviceInfoMap(): Map<String?, Any?> {
        return deviceInfoMap
    }

    fun getApigeeDeviceStatus(): StateFlow<Result<*>?> {
        return apigeeDeviceStatus.asStateFlow()
    }

    fun getDeviceStatuses(): Map<String?, Any?> {
        return deviceStatuses
    }

    fun getApigeeEquipmentList(): StateFlow<Result<*>?> {
        return apigeeEquipmentList.asStateFlow()
    }

    fun getSubscriberSearch(): StateFlow<Result<*>?> {
        return subscriberSearch.asStateFlow()
    }

    fun getApigeeNetworkList(): StateFlow<Result<*>?> {
        return apigeeNetworkList.asStateFlow()
    }

    fun getApplicationIdList(): StateFlow<Result<*>?> {
        return applicationId.asStateFlow()
    }

    fun getDashboard(): StateFlow<Result<*>?> {
        return dashboard.asStateFlow()
    }

    fun getRouterSatellite(): StateFlow<Result<*>?> {
        return routerSatellite.asStateFlow()
    }

    fun getEquipmentList(): StateFlow<Result<*>?> {
        return equipmentList.asStateFlow()
    }

    fun getAppHeartbeat(): StateFlow<Result<*>?> {
        return appHeartbeat.asStateFlow()
    }

    fun getApplicationListMap(): Map<String?, Any?> {
        return applicationListMap
    }

    /**
     * Read-only view of networkState, which is updated by refreshNetworkState and
     * resetNetworkState.
     */
    val networkStateValue: StateFlow<Boolean>
        get() = networkStateFlow

    fun getSecondaryNetworkList(): StateFlow<Result<*>?> {
        return secondaryNetworkList.asStateFlow()
    }

    fun getPrimaryNetwork(): StateFlow<Result<*>?> {
        return primaryNetwork.asStateFlow()
    }

    fun getRouterAgentList(): StateFlow<Result<*>?> {
        return routerAgentList.asStateFlow()
    }

    fun getRouterMapList(): StateFlow<Result<*>?> {
        return routerMapList.asStateFlow()
    }

    fun getServifyDetail(): StateFlow<Result<*>?> {
        return servifyDetail.asStateFlow()
    }

    fun getDeviceList(): StateFlow<Result<*>?> {
        return deviceList.asStateFlow()
    }

    /**
     * Hands out the mutable flow itself, so callers can set values directly, outside the
     * Loading-then-result sequence of loadDeviceList.
     */
    fun getDeviceListState(): MutableStateFlow<Result<*>?> {
        return deviceList
    }
}
