/*
 * Loads a skip list of devices and sets their skip status, one device at a time or all at once,
 * exposing each request's Result as a StateFlow. Each action first reads the NETWORK_CURRENT_STATE
 * flag and does nothing when it is off. Otherwise it marks its flow Loading, reads the current
 * token, calls the repository, sends any Error to trackApiError and errorData, and then publishes
 * the result. The three flows are registered with collectFlowsToStore under string keys at
 * construction.
 */
package app.security

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.endpoints.ApiRepository
import app.koin.KoinInitializer
import app.network.error.Result
import app.res.dimens.StringIds
import com.bradavo.calixapp.IBradavoApplication
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import security.model.SkippedDevicesModel

class SkipStationViewModel(private val application: Application) : AuthViewModel(application) {
    private val repository: ApiRepository = KoinInitializer.apiRepository()
    /**
     * Only loadSkipList writes this; the set calls leave it unchanged, so the list shown changes
     * only when it is loaded again.
     */
    private val skipListData = MutableStateFlow<Result<Map<String, List<SkippedDevicesModel>>?>>(Result.Initial())
    /**
     * The set-all and single-device updates each have their own flow, so each shows its own
     * Loading and result.
     */
    private val setAllData = MutableStateFlow<Result<HttpResponse?>>(Result.Initial())
    private val setParticularData = MutableStateFlow<Result<HttpResponse?>>(Result.Initial())
    // NETWORK_CURRENT_STATE feature flag state
    private val networkState = MutableStateFlow(true)
    private val networkStateFlow = networkState.asStateFlow()
    // The last load or update error's text, until the page clears it.
    private val errorData = MutableStateFlow<String?>(null)

    // Reads the NETWORK_CURRENT_STATE flag into networkState and returns it
    private fun refreshNetworkState(): Boolean {
        // Reading the flag on every call makes a flag change take effect at the next request, not
        // at construction.
        networkState.value = (application as IBradavoApplication).getFeatureFlags().isEnabled("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Changes only the exposed state, not the flag, so the next request reads the flag again.
     */
    fun resetNetworkState() {
        networkState.value = true
    }

    fun getNetworkStateFlow(): StateFlow<Boolean> = networkStateFlow

    init {
        collectFlowsToStore(
            "SKIP_DEVICES_FILTER_LIST" to getSkipListFlow(),
            "SET_ALL_DEVICE_SKIP_STATUS" to getSetAllFlow(),
            "SET_PARTICULAR_DEVICE_SKIP_STATUS" to getSetParticularFlow()
        )
    }

    fun getSetAllFlow(): StateFlow<Result<HttpResponse?>> = setAllData.asStateFlow()

    fun getSetParticularFlow(): StateFlow<Result<HttpResponse?>> = setParticularData.asStateFlow()

    fun getSkipListFlow(): StateFlow<Result<Map<String, List<SkippedDevicesModel>>?>> = skipListData.asStateFlow()

    fun loadSkipList() {
        // Skip the request while the network state flag is off
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            skipListData.value = Result.Loading()
            val token = getProfileRepository().tokenFlow().first().token
            // The list comes back as a Result of a map; a null map in a Success is passed on as it
            // is.
            val result = repository.fetchSummary(token)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/security/skip/station/list", result)
                errorData.value = result.errorDesc
            }
            skipListData.value = result
        }
    }

    fun setAllSkipStatus(enabled: Boolean) {
        if (!refreshNetworkState()) return
        // The request runs in viewModelScope, so it is cancelled if the view model is cleared
        // before it finishes.
        viewModelScope.launch {
            setAllData.value = Result.Loading()
            val token = getProfileRepository().tokenFlow().first().token
            val result = repository.postFlag(token, enabled)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/security/skip/station/set/all", result)
                errorData.value = result.errorDesc
            }
            setAllData.value = result
        }
    }

    /**
     * deviceId is passed to submitRecord unchanged; setSkipDevice supplies a MAC address here.
     */
    fun setDeviceSkipStatus(enabled: Boolean, deviceId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            setParticularData.value = Result.Loading()
            val token = getProfileRepository().tokenFlow().first().token
            val result = repository.submitRecord(token, deviceId, enabled)
            // The message appears only when skipping is turned on; turning it off succeeds without
            // a message, and an Error never shows it.
            if (result is Result.Success) {
                if (enabled) showMessage(getAppContext().getString(StringIds.deviceSkipEnabledMessage))
            } else if (result is Result.Error) {
                trackApiError("map/v1/mobile/security/skip/station/set", result)
                errorData.value = result.errorDesc
            }
            setParticularData.value = result
        }
    }

    // The skip list as the server last sent it, once it has arrived.
    fun getSkipListState(): Flow<Map<String, List<SkippedDevicesModel>>> =
        skipListData.map { (it as? Result.Success)?.data }.filterNotNull()

    /**
     * Same flag check and flow updates as setAllSkipStatus, which it calls directly.
     */
    fun setSkipAll(enabled: Boolean) = setAllSkipStatus(enabled)

    fun setSkipDevice(enabled: Boolean, mac: String) = setDeviceSkipStatus(enabled, mac)

    /**
     * Equal texts in a row are emitted once because StateFlow drops repeats; calling clearError
     * between them lets the second one through.
     */
    fun getErrorFlow(): Flow<String> = errorData.filterNotNull()

    fun clearError() {
        errorData.value = null
    }
}
