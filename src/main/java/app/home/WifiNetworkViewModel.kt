/*
 * Loads and exposes router Wi-Fi data for the UI. The secondary network list, the primary network,
 * an SSID pool and an SSID passphrase each live in a private MutableStateFlow exposed as a
 * read-only StateFlow of Result. Every fetch sets its state to Loading, launches a repository call
 * in viewModelScope and stores whatever Result comes back, reporting errors to trackApiError with
 * an endpoint label. The SSID-pool, secondary and primary fetches first read a stored boolean
 * through loadNetworkState and do nothing when it is false. The secondary and primary fetches take
 * their token from the first auth emission instead of a parameter.
 */
package app.home

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.network.error.Result
import app.network2.ApiClient
import app.auth.AuthResult
import app.model2.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WifiNetworkViewModel(private val application: Application) : AuthViewModel(application) {
    val pendingNetwork = mutableStateOf<Network?>(null)
    private val repository = ApiClient(application)

    /**
     * A getter, so it can name a field declared below it. Each read returns a fresh read-only view
     * of the same state.
     */
    val secondaryNetworkFlow: StateFlow<Result<Any?>>
        get() = secondaryNetworkState.asStateFlow()

    private val secondaryNetworkState = MutableStateFlow<Result<Any?>>(Result.Initial())

    val primaryNetworkFlow: StateFlow<Result<Any?>>
        get() = primaryNetworkState.asStateFlow()
    private val primaryNetworkState = MutableStateFlow<Result<Any?>>(Result.Initial())

    val apigeeListFlow: StateFlow<Result<Any?>>
        get() = apigeeListState.asStateFlow()
    private val apigeeListState = MutableStateFlow<Result<Any?>>(Result.Initial())

    val passwordFlow: StateFlow<Result<Any?>>
        get() = passwordState.asStateFlow()
    private val passwordState = MutableStateFlow<Result<Any?>>(Result.Initial())

    private val networkReadyState = MutableStateFlow(true)
    var networkReadyFlow: StateFlow<Boolean> = networkReadyState.asStateFlow()
        private set

    /**
     * Must stay below the backing MutableStateFlow fields. Initializers and init blocks run in
     * declaration order, and the getters passed here read those fields.
     */
    init {
        collectFlowsToStore(
            "SECONDARY_NETWORK_LIST" to secondaryNetworkFlow,
            "PRIMARY_NETWORK" to primaryNetworkFlow,
            "APIGEE_NETWORK_LIST" to apigeeListFlow,
            "APIGEE_NETWORK_PASSWORD" to passwordFlow
        )
    }

    /**
     * Copies the stored flag into networkReadyState so observers of networkReadyFlow see it, and
     * returns it to gate the fetches. The cast throws if the application does not implement
     * IMainApplication.
     */
    private fun loadNetworkState(): Boolean {
        networkReadyState.value =
            (application as IMainApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkReadyState.value
    }


    fun fetchSsidPool(
        apigeeToken: String,
        orgId: String,
        clientId: String,
        fsanNumber: String
    ) {
        // On false no coroutine starts, so apigeeListState keeps its previous value instead of
        // going to Loading.
        if (!loadNetworkState()) return

        viewModelScope.launch {
            apigeeListState.value = Result.Loading()
            // An Error is both stored and tracked, so collectors see the failure as the final
            // value.
            apigeeListState.value = repository.fetchDeviceInfo(
                apigeeToken, orgId, clientId,
                fsanNumber
            ).also {
                if (it is Result.Error) {
                    trackApiError("v1/csc/device/{orgID}/{SN}/ssidPool", it)
                }
            }
        }
    }

    fun updateSsidPassphrase(
        accessToken: String,
        clientId: String,
        serialNumber: String,
        orgId: String,
        ssidType: String,
        id: String
    ) {
        // Unlike the other fetches, this one runs without checking the stored network flag.
        viewModelScope.launch {
            passwordState.value = Result.Loading()
            passwordState.value =
                repository.fetchSsidConfig(
                    accessToken,
                    orgId,
                    clientId,
                    serialNumber,
                    ssidType,
                    id
                ).also {
                    if (it is Result.Error) {
                        trackApiError("v1/csc/device/ssidPassphrase", it)
                    }
                }
        }
    }

    fun fetchSecondaryNetworks() {
        if (!loadNetworkState()) return

        viewModelScope.launch {
            secondaryNetworkState.value = Result.Loading()
            // If the first auth emission is not a TokenResponse, the fetch is skipped and the state
            // stays Loading.
            val authResponse = profileRepository.authFlow().first() as? AuthResult.TokenResponse
                ?: return@launch
            var access_token = authResponse.token
            secondaryNetworkState.value =
                repository.getAuthorizedRecords(access_token).also {
                    if (it is Result.Error) {
                        trackApiError("map/v2/mobile/router/wifi/secondarynetwork/list", it)
                    }
                }
        }
    }

    fun fetchPrimaryNetwork() {
        if (!loadNetworkState()) return

        viewModelScope.launch {
            primaryNetworkState.value = Result.Loading()
            // As in fetchSecondaryNetworks, a first emission that is not a TokenResponse leaves
            // this state at Loading.
            val authResponse = profileRepository.authFlow().first() as? AuthResult.TokenResponse
                ?: return@launch

            var access_token = authResponse.token
            primaryNetworkState.value =
                repository.getAuthorized(access_token).also {
                    if (it is Result.Error) {
                        trackApiError("map/v2/mobile/router/ssid/primary", it)
                    }
                }
        }
    }

    /**
     * This only lasts until the next gated fetch, which overwrites the value from preferences. For
     * example, if the stored flag is false, the true set here becomes false again when
     * fetchPrimaryNetwork runs.
     */
    fun resetNetworkState() {
        networkReadyState.value = true
    }
}
