/*
 * Loads and edits a single work hotspot through HotspotApiClient and exposes the results as flows
 * for the page to collect. Every request first reads the current session token. A failed load is
 * only tracked or flagged, while a failed user action also puts a message on errorFlow. The form
 * lives in Compose state: setFormState recomputes isModified, and validateForm writes the error
 * flags. A create or update emits the accepted ApplyStatus; checkApplyStatus re-reads it by id and
 * reloads the hotspot once it reads success.
 */
package viewmodel

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.map.api2.DeviceRepository
import app.model3.DeviceListResponse
import app.network.error.Result
import app.network2.ApiClient
import devices.DeviceModel
import hotspot.ApplyStatus
import hotspot.HotspotApiClient
import hotspot.HotspotConfig
import hotspot.HotspotFormState
import hotspot.HotspotResponse
import hotspot.NearbyNetworks
import hotspot.RadioBands
import hotspot.RouterInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The Home Office IQ page: the work hotspot, its apply status, the nearby networks and the devices
 * that may be allowed on it. Request errors go to errorFlow, a failed hotspot load to
 * serviceErrorFlow.
 */
class HomeOfficeIQViewModel(application: Application) : AuthViewModel(application) {

    private val hotspotApi = HotspotApiClient(application)
    private val routerApi = ApiClient(application)
    private val deviceRepository = DeviceRepository(application)

    /**
     * Null until the first successful load; a failed load leaves the previous value in place.
     */
    private val hotspotState = MutableStateFlow<HotspotResponse?>(null)
    val hotspotFlow: StateFlow<HotspotResponse?> = hotspotState

    /**
     * These event flows have one buffer slot and no replay. A value emitted while nobody collects
     * is dropped, so the page must already be collecting when it triggers the request.
     */
    private val nearbyNetworks = MutableSharedFlow<NearbyNetworks>(extraBufferCapacity = 1)
    val nearbyNetworksFlow: SharedFlow<NearbyNetworks> = nearbyNetworks

    // The last error is replayed to a page that starts collecting later, until clearError.
    private val errors = MutableSharedFlow<String>(replay = 1)
    val errorFlow: SharedFlow<String> = errors

    private val errorTitles = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val errorTitleFlow: SharedFlow<String> = errorTitles

    private val loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loading

    private val saving = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val savingFlow: SharedFlow<Boolean> = saving

    private val serviceErrors = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val serviceErrorFlow: SharedFlow<Boolean> = serviceErrors

    private val devices = MutableStateFlow<List<DeviceModel>>(ArrayList())
    val devicesFlow: StateFlow<List<DeviceModel>> = devices

    private val applyStatus = MutableSharedFlow<ApplyStatus>(extraBufferCapacity = 1)
    val applyStatusFlow: SharedFlow<ApplyStatus> = applyStatus

    private val applyStarted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val applyStartedFlow: SharedFlow<Boolean> = applyStarted

    private val refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshFlow: SharedFlow<Unit> = refresh

    // The bands as last loaded, to tell whether the hotspot's bands were changed since.
    private var loadedBands: RadioBands? = null

    /**
     * This is Compose state rather than a flow, so a composable reading formState recomposes on
     * each replacement. Every change goes through copy, which keeps the fields not being changed.
     */
    private val form = mutableStateOf(HotspotFormState())
    val formState: HotspotFormState
        get() = form.value

    /**
     * first() takes the token flow's current value, suspending until one exists, so each request
     * uses the token as of that moment.
     */
    private suspend fun token() = profileRepository.tokenFlow().first().token

    /**
     * The path is tracked, then the error's description goes out on errorFlow and is replayed to
     * later collectors.
     */
    private suspend fun reportError(path: String, error: Result.Error) {
        trackApiError(path, error)
        errors.emit(error.errorDesc)
    }

    fun loadHotspots() {
        viewModelScope.launch {
            // Only this load sets loading; the device, apply and scan calls never touch it.
            loading.value = true
            val result = hotspotApi.fetchHotspots(token())
            if (result is Result.Success) {
                // Only the first hotspot's bands are kept. copy() gives a separate instance, so
                // the baseline is not the same object that hotspotState holds.
                loadedBands = result.data.hotspots.getOrNull(0)?.radioBands?.copy()
                hotspotState.value = result.data
                // Only serviceEnabled is refreshed from the server; the SSID and password being
                // edited are kept.
                form.value = formState.copy(serviceEnabled = result.data.enabled)
                // This fires after each successful load, including the reloads that follow an
                // accepted apply or a success status.
                refresh.emit(Unit)
            } else if (result is Result.Error) {
                trackApiError("map/v2/mobile/homeoffice/hotspot", result)
                serviceErrors.emit(true)
            }
            loading.value = false
        }
    }

    fun loadDevices() {
        viewModelScope.launch {
            val result = deviceRepository.getDeviceListWithRetry(token())
            if (result is Result.Success<*>) {
                // A success whose data is not a DeviceListResponse, or that has no devices, yields
                // an empty list rather than an error. A failed request keeps the previous list.
                val list = (result.data as? DeviceListResponse)?.devices ?: ArrayList()
                devices.value = list.map { DeviceModel(it.deviceId ?: "", it.macAddr) }
            } else if (result is Result.Error) {
                trackApiError("map/v3/mobile/device/list/short", result)
            }
        }
    }

    fun setFormState(state: HotspotFormState) {
        val saved = hotspotState.value?.hotspots?.getOrNull(0)
        // Only the SSID and password are compared with the first stored hotspot, and an absent
        // hotspot counts as empty. For example, with SSID Work saved and the same password typed
        // back, isModified is false; with nothing stored, any non-empty SSID gives true.
        form.value = state.copy(
            isModified = state.ssid != (saved?.ssid ?: "") || state.password != (saved?.password ?: "")
        )
    }

    fun updatePassword(password: String) {
        setFormState(formState.copy(password = password))
    }

    // Turns the Home Office service on or off; the switch goes back when the request fails.
    fun setServiceEnabled(enabled: Boolean) {
        form.value = formState.copy(serviceEnabled = enabled)
        viewModelScope.launch {
            val result = hotspotApi.setServiceEnabled(token(), enabled)
            if (result is Result.Error) {
                // The switch already moved before the request. The revert copies the current form,
                // so fields edited while the request ran are kept.
                form.value = formState.copy(serviceEnabled = !enabled)
                reportError("map/v2/mobile/homeoffice/service/enable", result)
            }
        }
    }

    // An SSID is required; a secured network needs a WPA password of at least 8 characters.
    fun validateForm(): Boolean {
        val ssidError = formState.ssid.isBlank()
        // For example, a secured network with a seven-character password fails, while an open
        // network passes with an empty password.
        val passwordError = !formState.isOpenNetwork && formState.password.length < 8
        form.value = formState.copy(ssidError = ssidError, passwordError = passwordError)
        return !ssidError && !passwordError
    }

    /**
     * This compares the first hotspot's bands with the copy taken at the last load. With nothing
     * loaded, null equals null and the result is false.
     */
    fun hasBandChanges(): Boolean =
        hotspotState.value?.hotspots?.getOrNull(0)?.radioBands != loadedBands

    fun clearError() {
        errors.resetReplayCache()
    }

    fun createHotspot(config: HotspotConfig) {
        viewModelScope.launch {
            val result = hotspotApi.createHotspot(token(), config)
            onApplyRequested("map/v2/mobile/homeoffice/hotspot/add", result)
        }
    }

    fun updateHotspot(config: HotspotConfig) {
        viewModelScope.launch {
            val result = hotspotApi.updateHotspot(token(), config)
            onApplyRequested("map/v2/mobile/homeoffice/hotspot/update", result)
        }
    }

    // An accepted request hands its status to the page, which polls it; a failed one ends the apply.
    private suspend fun onApplyRequested(path: String, result: Result<ApplyStatus>) {
        // saving is cleared first, whether the request succeeded or not.
        saving.emit(false)
        if (result is Result.Success) {
            applyStatus.emit(result.data)
            // The accepted status goes out before the reload starts. The reload runs as its own
            // coroutine, so this returns without waiting for it.
            loadHotspots()
        } else if (result is Result.Error) {
            applyStarted.emit(false)
            reportError(path, result)
        }
    }

    fun checkApplyStatus(id: Int) {
        viewModelScope.launch {
            val result = hotspotApi.fetchApplyStatus(token(), id)
            if (result is Result.Success) {
                applyStatus.emit(result.data)
                // Only the exact lowercase string success triggers a reload; every other status is
                // only emitted.
                if (result.data.status == "success") {
                    loadHotspots()
                }
            } else if (result is Result.Error) {
                applyStarted.emit(false)
                reportError("map/v2/mobile/homeoffice/hotspot/status", result)
            }
        }
    }

    fun rebootService(id: Int) {
        viewModelScope.launch {
            val result = hotspotApi.restartService(token(), id)
            // saving is cleared whatever the outcome; a success emits nothing else.
            saving.emit(false)
            if (result is Result.Error) {
                reportError("map/v2/mobile/homeoffice/restart", result)
            }
        }
    }

    fun scanNearbyNetworks() {
        viewModelScope.launch {
            saving.emit(true)
            val result = hotspotApi.scanNearbyNetworks(token())
            if (result is Result.Error) {
                saving.emit(false)
                reportError("map/v2/mobile/homeoffice/nearby/scan", result)
                return@launch
            }
            // The fetch runs as its own coroutine once the scan request returns without error; an
            // error turns saving off and stops before this point.
            fetchNearbyNetworks()
        }
    }

    fun fetchNearbyNetworks() {
        viewModelScope.launch {
            val result = hotspotApi.fetchNearbyNetworks(token())
            if (result is Result.Success) {
                nearbyNetworks.emit(result.data)
            } else if (result is Result.Error) {
                trackApiError("map/v2/mobile/homeoffice/nearby", result)
                // On failure an empty NearbyNetworks is emitted, so a collector still receives a
                // value for this fetch.
                nearbyNetworks.emit(NearbyNetworks())
            }
        }
    }

    // The router's LAN addresses from its map detail, or null when it cannot be read.
    suspend fun fetchRouterInfo(routerId: String): RouterInfo? {
        val result = routerApi.fetchRouter(token(), routerId)
        // Errors are neither tracked nor emitted here, and the caller only sees null. The request
        // runs in the caller's coroutine, not in viewModelScope.
        return if (result is Result.Success) RouterInfo(result.data.lanIpv4List) else null
    }
}
