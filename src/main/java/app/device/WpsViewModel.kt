/*
 * Drives WPS: it fetches the primary SSID, starts WPS on a router and reads the WPS status, each
 * into its own read-only state flow. Every request first reads a stored network flag. When the
 * flag is false the call returns at once and its flow keeps its previous value. Otherwise it sets
 * Loading, waits for the first access token, calls the API client or device repository, passes an
 * Error to trackApiError with a path label, and publishes the result. networkState shows the flag
 * as it was last read.
 */
package app.device

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.dashboard.DashboardRepository
import app.map.api2.DeviceRepository
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WpsViewModel(application: Application) : AuthViewModel(application) {

    private val hostApplication = application
    private val routerApi = DeviceRepository(application)
    private val wifiRepository = DashboardRepository(application)
    private val deviceRepository = ApiClient(application)
    private val primarySsidState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    private val wpsGetState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    private val wpsStartState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())


    private var refreshEnabled: Boolean = false

    /**
     * Starts true so observers see online before any request has checked the store.
     */
    private val networkOnline =
        MutableStateFlow(true)

    val networkState: StateFlow<Boolean> = networkOnline.asStateFlow()

    /**
     * The value set here holds only until the next request, which overwrites it with the stored
     * flag.
     */
    fun markNetworkAvailable() {
        networkOnline.value = true
    }

    /**
     * The application must implement IMainApplication, or the cast throws. Each check also writes
     * the stored value into networkOnline, so networkState changes as a side effect of the
     * requests.
     */
    private fun checkNetworkConnected(): Boolean {
        networkOnline.value = (hostApplication as IMainApplication)
            .getStateStore().getBoolean(
                "NETWORK_CURRENT_STATE"
            )

        return networkOnline.value
    }

    val primarySsid: StateFlow<Result<*>>
        get() = primarySsidState.asStateFlow()
    val wpsStartResult: StateFlow<Result<*>>
        get() = wpsStartState.asStateFlow()
    val wpsGetResult: StateFlow<Result<*>>
        get() = wpsGetState.asStateFlow()

    fun loadPrimarySsid() {
        // Returning here skips Loading as well, so primarySsid still holds Initial or the last
        // result.
        if (!checkNetworkConnected()) {
            return
        }
        viewModelScope.launch {
            primarySsidState.value = Result.Loading()
            val accessToken =
                getProfileRepository()
                    .getTokenFlow()
                    .first()
                    .token
            // The primary SSID comes from ApiClient, while both WPS calls go through
            // DeviceRepository.
            val result = deviceRepository.getPrimarySsid(accessToken)
            if (result is Result.Error) {
                trackApiError(
                    "map/v2/mobile/router/ssid/primary", result
                )
            }
            primarySsidState.value = result
        }
    }

    fun startWps(routerId: String) {
        if (!checkNetworkConnected()) {
            return
        }
        // The state is set to Loading inside the coroutine, after the network check passed on the
        // calling thread.
        viewModelScope.launch {
            wpsStartState.value = Result.Loading()
            val accessToken =
                getProfileRepository()
                    .getTokenFlow()
                    .first().token
            val result =
                routerApi.postDeviceCommand(accessToken, routerId)
            if (result is Result.Error) {
                trackApiError(
                    "map/v2/mobile/wps/start", result
                )
            }
            wpsStartState.value = result
        }
    }

    fun fetchWpsStatus(routerId: String) {
        if (!checkNetworkConnected()) {
            return
        }
        viewModelScope.launch {
            wpsGetState.value = Result.Loading()
            val accessToken =
                getProfileRepository()
                    .getTokenFlow()
                    .first().token
            // The status reply from getRouterInfo lands in wpsGetResult, apart from the start
            // result, so both can be observed.
            val result =
                routerApi.getRouterInfo(
                    accessToken,
                    routerId
                )
            if (result is Result.Error) {
                trackApiError(
                    "map/v2/mobile/wps/get", result
                )
            }
            wpsGetState.value = result
        }
    }

    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }
}
