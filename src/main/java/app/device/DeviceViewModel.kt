/*
 * Exposes six device operations to the UI, each through its own StateFlow of Result: device
 * details, usage history, usage filter, connect, disconnect and type update. Each action method
 * first refreshes a network flag from the application's state store and returns without launching
 * anything when it is false. Otherwise it launches in viewModelScope, publishes Loading, takes the
 * token from the first profile emission, calls the repository, and passes any Error with its
 * endpoint path to trackApiError. It then publishes the result. isSameWifiAddress separately
 * compares a given address with the device's current Wi‑Fi address.
 */
package app.device

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.AppServices
import app.map.api2.DeviceRepository
import app.network.error.Result
import app.auth.AuthResult.TokenResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DeviceViewModel(private val application: Application) : AuthViewModel(application) {
    private val repository = DeviceRepository(application)
    /**
     * Every state starts as Initial rather than Loading, so collectors can tell "never requested"
     * apart from "in progress".
     */
    private val deviceState = MutableStateFlow<Result<*>>(Result.Initial())
    private val usageHistoryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val usageFilterState = MutableStateFlow<Result<*>>(Result.Initial())
    private val connectState = MutableStateFlow<Result<*>>(Result.Initial())
    private val disconnectState = MutableStateFlow<Result<*>>(Result.Initial())
    private val typeUpdateState = MutableStateFlow<Result<*>>(Result.Initial())

    private var isActive = false

    fun setActive(active: Boolean) {
        isActive = active
    }
    /**
     * Starts true, so networkFlow reports online until the first action method reads the store.
     */
    private val networkState = MutableStateFlow(true)
    var networkFlow: StateFlow<Boolean> = networkState.asStateFlow()
        private set

    // Refreshes the cached network state from the application and returns it
    private fun checkNetworkState() : Boolean {
        // The cast requires the Application to implement AppServices; otherwise it throws
        // ClassCastException before any request starts.
        networkState.value = (application as AppServices).getStateStore().getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun loadDevice(deviceId: String) {
        // When offline, no Loading is emitted and deviceState keeps its previous value, so a
        // never-requested flow stays Initial.
        if (!checkNetworkState()) return
        viewModelScope.launch {
            deviceState.value = Result.Loading()
            // Suspends until the profile flow emits, and uses that first value's token.
            val token = getProfileRepository().getProfileFlow().first().token
            val result = repository.getDeviceDetails(token, deviceId)
            if (result is Result.Error) {
                // The endpoint path passed here is only a label for trackApiError; the repository
                // call above decides which request is actually made.
                trackApiError("map/v2/mobile/device", result)
            }
            // Success and error are both published. If loadDevice runs twice concurrently,
            // whichever coroutine finishes last overwrites the other's result.
            deviceState.value = result
        }
    }

    fun getDeviceFlow(): StateFlow<Result<*>> {
        return deviceState.asStateFlow()
    }

    fun loadUsageHistory(deviceId: String, filter: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            usageHistoryState.value = Result.Loading()
            val token = getProfileRepository().getProfileFlow().first().token
            // The filter string is forwarded unchanged alongside the device id.
            val result = repository.getFilteredDevices(token, deviceId, filter)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/device/usage/history", result)
            }
            usageHistoryState.value = result
        }
    }

    fun getUsageHistoryFlow(): StateFlow<Result<*>> {
        return usageHistoryState.asStateFlow()
    }

    fun loadUsageFilter() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            usageFilterState.value = Result.Loading()
            val token = getProfileRepository().getProfileFlow().first().token
            val result = repository.fetchDeviceList(token)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/device/usage/filter", result)
            }
            usageFilterState.value = result
        }
    }

    fun getUsageFilterFlow(): StateFlow<Result<*>> {
        return usageFilterState.asStateFlow()
    }

    fun connectDevice(deviceId: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            connectState.value = Result.Loading()
            val token = getProfileRepository().getProfileFlow().first().token
            val result = repository.fetchDeviceInfo(token, deviceId)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/device/connect", result)
            }
            connectState.value = result
        }
    }

    fun getConnectFlow(): StateFlow<Result<*>> {
        return connectState.asStateFlow()
    }

    fun disconnectDevice(deviceId: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            disconnectState.value = Result.Loading()
            val token = getProfileRepository().getProfileFlow().first().token
            val result = repository.postDeviceId(token, deviceId)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/device/disconnect", result)
            }
            disconnectState.value = result
        }
    }

    fun getDisconnectFlow(): StateFlow<Result<*>> {
        return disconnectState.asStateFlow()
    }

    fun updateDeviceType(routerId: String, type: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            typeUpdateState.value = Result.Loading()
            val token = getProfileRepository().getProfileFlow().first().token
            val result = repository.submitDeviceRequest(token, routerId, type)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/device/type/update", result)
            }
            typeUpdateState.value = result
        }
    }

    fun getTypeUpdateFlow(): StateFlow<Result<*>> {
        return typeUpdateState.asStateFlow()
    }

    fun isSameWifiAddress(wanIp: String?): Boolean {
        // A null or empty address returns false without querying the Wi‑Fi service.
        if (wanIp.isNullOrEmpty()) return false
        return try {
            val wifi = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // WifiManager reports the address as an int, and Formatter turns it into dotted-quad
            // text so it can be compared with the string argument.
            val ip = Formatter.formatIpAddress(wifi.connectionInfo.ipAddress)
            ip.isNotEmpty() && wanIp.equals(ip, ignoreCase = true)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Sets the flag to true without reading the store. The next action method's check overwrites
     * it with the stored value.
     */
    fun resetNetworkState() {
        networkState.value = true
    }
}
