/*
 * Loads router and device map data for the signed-in profile and exposes each as a state flow of
 * Result, alongside a Compose-held MainState for search and SSID input. Each load runs in
 * viewModelScope and sets its flow to Loading. It then reads the token from the first profile
 * emission, calls the repository, and publishes the returned Result, tracking errors first.
 */
package app.qos2

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IApplication
import app.map.api2.DeviceRepository
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class NetworkMapViewModel(application: Application) : AuthViewModel(application) {

    private val applicationContext: Application = application
    private val routerRepository: ApiClient = ApiClient(application)
    private val deviceRepository: DeviceRepository = DeviceRepository(application)

    /**
     * Starts as Initial so collectors have a value before loadRouterMap runs; each load then moves
     * it through Loading to the returned Result.
     */
    private val routerMapState = MutableStateFlow<Result<*>>(Result.Initial())
    private val uiState = mutableStateOf(MainState())
    private val deviceMapState = MutableStateFlow<Result<*>>(Result.Initial())
    private val networkState = MutableStateFlow<Boolean>(true)
    private val networkStateFlow : StateFlow<Boolean> = networkState.asStateFlow()

    // Refreshes the cached connectivity flag from the application's stored state
    private fun loadNetworkState():Boolean {
        networkState.value = (applicationContext as IApplication).preferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun getUiState() : MainState {
        return uiState.value
    }

    fun getDeviceMap() : StateFlow<Result<*>> {
        return deviceMapState.asStateFlow()
    }

    fun getRouterMap() : StateFlow<Result<*>> {
        return routerMapState.asStateFlow()
    }

    init {
        // Hands the router map flow to the parent's store under the NETWORK_MAP key at
        // construction, before any load has run.
        collectFlowsToStore("NETWORK_MAP" to getRouterMap())
    }

    fun loadDeviceMap(deviceId : String) {

        // When the stored flag is false, nothing is launched and deviceMapState keeps its previous
        // value instead of going to Loading.
        if(!loadNetworkState()) return

        viewModelScope.launch {

            deviceMapState.value = Result.Loading()

            // first() suspends until the profile flow emits once and then stops collecting, so a
            // later token change does not rerun this request.
            val profileData = profileRepository.profileFlow().first()

            val apiResponse = deviceRepository.getDeviceDetails(profileData.token, deviceId)
            if (apiResponse is Result.Error) {
                trackApiError("map/v2/mobile/device", apiResponse)
            }

            deviceMapState.value = apiResponse
        }
    }

    fun loadRouterMap() {
        viewModelScope.launch {
            routerMapState.value = Result.Loading()

            val profileData = profileRepository.profileFlow().first()
            val response = routerRepository.fetchProfile(profileData.token)
            if (response is Result.Error) {
                trackApiError("map/v2/mobile/router/map", response)
            }
            routerMapState.value = response
        }
    }

    fun updateSearchText(searchText: String) {
        // copy keeps every other MainState field and replaces only the search text; updateSsid
        // does the same for the SSID.
        val state = uiState.value.copy(searchTextChanged = searchText)
        setUiState(state)
    }

    fun updateSsid(ssidChanged: String) {
        val state = uiState.value.copy(ssidChanged = ssidChanged)
        setUiState(state)
    }

    fun setUiState(state: MainState) {
        uiState.value = state
    }
}
