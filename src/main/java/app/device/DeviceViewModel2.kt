/*
 * Loads device data for the UI and publishes each request's outcome as a Result in its own state
 * flow, with only read-only views handed out. Each call launches in viewModelScope, sets Loading,
 * awaits a repository call and stores whatever Result comes back. Errors are first reported
 * through trackApiError with the route path. The fetch methods read a cached network flag first
 * and return early when it is false, while sendHeartbeat skips that check. At construction the
 * device-list and dashboard flows are handed to collectFlowsToStore under fixed keys.
 */
package app.device

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.bradavo.calixapp.CacheStore
import app.core.IMainApplication
import app.auth.AuthResult
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.map.api2.ApiRoute
import app.map.api2.DeviceRepository
import app.model3.DeviceListResponse
import app.network.error.Result
import app.prefs.CacheEntry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DeviceViewModel2(application: Application) : AuthViewModel(application) {
    private val hostApplication: Application = application
    private val deviceRepository = DeviceRepository(application)
    private val clientRepository = DashboardRepository(application)
    /**
     * The cast requires the application to implement IMainApplication, or construction throws.
     */
    private val cache: CacheStore = (application as IMainApplication).getCacheStore()

    /**
     * Filled by fetchDeviceListShort, so it holds the short list rather than a full one.
     */
    private val devicesListState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    private val apigeeDeviceListState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    /**
     * Despite the name, this holds the device-type list from fetchDeviceTypes.
     */
    private val clientsState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    /**
     * Starts true, so observers see "online" until checkNetworkState first reads the cache.
     */
    private val networkState = MutableStateFlow<Boolean>(true)

    private val networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()

    /**
     * Declared nullable but only ever given the heartbeat result from sendHeartbeat.
     */
    private val deviceListShortState: MutableStateFlow<Result<*>?> =
        MutableStateFlow(Result.Initial())
    private var enabled = false


    /**
     * Accessors that take an instance and return its private members; the launch blocks below get
     * their repositories through them.
     */
    companion object {
        fun getDeviceRepository(viewModel: DeviceViewModel2): DeviceRepository {
            return viewModel.deviceRepository
        }

        fun getClientRepository(viewModel: DeviceViewModel2): DashboardRepository {
            return viewModel.clientRepository
        }

        fun getDevicesListState(viewModel: DeviceViewModel2): MutableStateFlow<Result<*>> {
            return viewModel.devicesListState
        }

        fun getApigeeDeviceListState(viewModel: DeviceViewModel2): MutableStateFlow<Result<*>> {
            return viewModel.apigeeDeviceListState
        }

        fun getClientsState(viewModel: DeviceViewModel2): MutableStateFlow<Result<*>> {
            return viewModel.clientsState
        }

        fun getDeviceListShortState(viewModel: DeviceViewModel2): MutableStateFlow<Result<*>?> {
            return viewModel.deviceListShortState
        }
    }


    init {
        // Both flows are captured while still holding Result.Initial, paired with the key they are
        // stored under.
        val devicesListStorePair = Pair("DEVICES_LIST", getDevicesList())
        val apigeeListStorePair = Pair("APIGEE_DEVICE_LIST", getApigeeDeviceList())


        collectFlowsToStore(devicesListStorePair, apigeeListStorePair)
    }

    private fun checkNetworkState(): Boolean {
        val getCache = (hostApplication as IMainApplication).getCacheStore()
        // The cache must hold a Boolean under this key; a missing entry or another type makes the
        // cast throw.
        networkState.value = getCache.get("NETWORK_CURRENT_STATE") as Boolean
        return networkState.value
    }

    /**
     * Only the flow is reset; the next checkNetworkState overwrites it from the cache.
     */
    fun resetNetworkState() {
        networkState.value = true
    }

    fun fetchDeviceTypes() {
        // When offline, nothing is launched and clientsState keeps its previous value, with no
        // Loading emitted.
        if (!checkNetworkState()) {
            return
        }

        viewModelScope.launch {
            clientsState.value = Result.Loading()
            val clientRepository = DeviceViewModel2.getClientRepository(this@DeviceViewModel2)
            // Uses the first token emission.
            val tokenFlow = getProfileRepository()
                .tokenFlow()
                .first()

            // Deleted device types are requested as well.
            val fetchDeviceTypeResult = clientRepository
                .fetchDeviceTypeList(token = tokenFlow.getToken(), deleted = true)

            // Errors are still stored below so observers can show them.
            if (fetchDeviceTypeResult is Result.Error)
                trackApiError("map/v2/mobile/device/type/list", fetchDeviceTypeResult)

            clientsState.value = fetchDeviceTypeResult
        }
    }

    fun getApigeeDeviceList(): StateFlow<Result<*>> {
        return apigeeDeviceListState.asStateFlow()
    }

    fun getClients(): StateFlow<Result<*>?> {
        return clientsState.asStateFlow()
    }


    /**
     * Returns the cached short device list, or an empty response when nothing is cached.
     */
    fun getCachedDeviceList(): DeviceListResponse {
        val route = ApiRoute.MAP_V3_DEVICE_LIST_SHORT
        // A missing entry or any non-CacheEntry value falls back to an empty DeviceListResponse.
        val cached: Any? = if (cache.get(route.path) is CacheEntry) {
            (cache.get(route.path) as CacheEntry).data
        } else {
            DeviceListResponse()
        }
        // A stored CacheEntry whose data is not a DeviceListResponse fails this cast.
        return cached as DeviceListResponse
    }

    fun getDeviceListShort(): StateFlow<Result<*>?> {
        return deviceListShortState.asStateFlow()
    }

    fun getNetworkState(): StateFlow<Boolean> {
        return networkStateFlow
    }

    fun getDevicesList(): StateFlow<Result<*>> {
        return  devicesListState.asStateFlow()
    }

    /**
     * Uses the caller's access token instead of the profile token flow.
     */
    fun fetchClient(accessToken: String, clientId: String, serialNumber: String) {
        if (!checkNetworkState()) {
            return
        }
        viewModelScope.launch {
            apigeeDeviceListState.value = Result.Loading()
            val clientRepository = DeviceViewModel2.getClientRepository(this@DeviceViewModel2)

            val clientReq = clientRepository
                .fetchDashboardList(
                    accessToken = accessToken,
                    clientId = clientId,
                    deviceSerialNumber = serialNumber
                )

            if (clientReq is Result.Error)
                trackApiError("v1/csc/device/client/all", clientReq)

            // The dashboard result is stored in the state exposed by getApigeeDeviceList.
            apigeeDeviceListState.value = clientReq
        }
    }


    /**
     * Runs even when the cached network flag is false, since no check is made.
     */
    fun sendHeartbeat(
        appVersion: String,
        osVersion: String,
        notificationEnabled: String,
    ) {
        viewModelScope.launch {
            deviceListShortState.value = Result.Loading()

            val clientRepository = DeviceViewModel2.getClientRepository(this@DeviceViewModel2)
            val tokenFlow = getProfileRepository()
                .tokenFlow()
                .first()
            val updateValue = clientRepository.updateAppInfo(
                tokenFlow.getToken(),
                appVersion,
                osVersion,
                notificationEnabled
            )

            if (updateValue is Result.Error)
                trackApiError("map/v1/mobile/app/heartbeat", updateValue)

            // The heartbeat outcome overwrites whatever deviceListShortState held, so
            // getDeviceListShort observers see it.
            deviceListShortState.value = updateValue
        }
    }

    fun fetchDeviceListShort() {
        if (!checkNetworkState()) {
            return
        }

        viewModelScope.launch {

            devicesListState.value = Result.Loading()
            val deviceRepository = DeviceViewModel2.getDeviceRepository(this@DeviceViewModel2)
            val tokenFlow = getProfileRepository()
                .tokenFlow()
                .first()
            // Any retrying happens inside the repository; only its final Result arrives here.
            val deviceList = deviceRepository
                .getDeviceListWithRetry(
                    bearer = tokenFlow.getToken()
                )

            if (deviceList is Result.Error) {
                trackApiError("map/v3/mobile/device/list/short", deviceList)
            }
            // This updates the flow registered under DEVICES_LIST at construction.
            devicesListState.value = deviceList
        }
    }

    /**
     * Stores the flag only; nothing else happens here.
     */
    fun setEnabled(b: Boolean) {
        this.enabled = b
    }

}
