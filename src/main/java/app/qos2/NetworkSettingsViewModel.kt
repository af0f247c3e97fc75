/*
 * Loads router network data through ApiClient and exposes each response as a read-only Result
 * state flow that starts as Initial. Every fetch first reloads the stored network-enabled flag and
 * returns without launching anything when it is false. Otherwise it launches in viewModelScope,
 * sets Loading, awaits the repository call, reports an Error through trackApiError with an
 * endpoint label, and then publishes the result. The init block passes the five result flows to
 * collectFlowsToStore under fixed keys. Two fetches read the token from the profile flow, while
 * the others take credentials from the caller.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.network.error.Result
import app.network2.ApiClient
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class NetworkSettingsViewModel(application: Application) :
    AuthViewModel(application) {
    var editing: Boolean = false
    private val app: Application = application
    private val repository: ApiClient = ApiClient(application)

    private val primaryNetworkState =
        MutableStateFlow<Result<*>>(Result.Initial())

    private val encryptionTypeState =
        MutableStateFlow<Result<*>>(Result.Initial())

    private val networkListState =
        MutableStateFlow<Result<*>>(Result.Initial())

    private val featurePropertiesState =
        MutableStateFlow<Result<*>>(Result.Initial())

    private val passphraseState =
        MutableStateFlow<Result<*>>(Result.Initial())

    /**
     * Starts true, but the first fetch replaces it with the stored preference value.
     */
    private val networkEnabledState =
        MutableStateFlow(true)

    fun getNetworkEnabledFlow(): StateFlow<Boolean> = networkEnabledFlow

    private val networkEnabledFlow = networkEnabledState.asStateFlow()

    // Reloads the stored network state; requests only run while it is enabled
    private fun refreshNetworkState(): Boolean {

        // Requires the Application to implement the preferences interface, because the cast fails
        // otherwise; the value read here becomes the flag every fetch checks.
        networkEnabledState.value = (app as IBradavoApplication).getPreferences()
            .getBoolean("NETWORK_CURRENT_STATE");

        return networkEnabledState.value
    }

    /**
     * Sets only the in-memory flag, and the next fetch overwrites it from preferences, so this
     * alone does not let blocked fetches run.
     */
    fun enableNetwork() {
        networkEnabledState.value = true
    }

    private var ssoState: Boolean? = null

    // The SSO (router-map) state of the page that loads through this view model.
    fun updateSsoState(state: Boolean?) {
        ssoState = state
    }

    private val dashboardUiState = MutableStateFlow(NetworkDashboardState())
    val dashboardState: StateFlow<NetworkDashboardState> = dashboardUiState.asStateFlow()

    // True on the SSO (router-map) path handed over by updateSsoState.
    fun isDataLoaded(): Boolean = ssoState == true

    /**
     * Runs after the state properties declared above it, which the getters read, so these fields
     * must stay above this block.
     */
    init {
        collectFlowsToStore(
            "PRIMARY_NETWORK" to getPrimaryNetworkFlow(),
            "ENCRYPTION_TYPE" to getEncryptionTypeFlow(),
            "APIGEE_NETWORK_LIST" to getNetworkListFlow(),
            "APIGEE_FEATURE_PROPERTIES" to getFeaturePropertiesFlow(),
            "APIGEE_NETWORK_PASSPHRASE" to getPassphraseFlow()
        )
    }

    fun fetchFeatureProperties(accessToken: String, clientId: String, serialNumber: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            // Set inside the coroutine, so observers see Loading only once the launch starts;
            // overlapping calls each write, and the last to finish wins.
            featurePropertiesState.value = Result.Loading()
            val result = repository.fetchDevice(accessToken, clientId, serialNumber)
            if (result is Result.Error) {
               // The Error is logged before it is published, so observers receive it after
               // tracking.
               trackApiError("v1/bradavo/support/device/feature-properties", result)
            }
            featurePropertiesState.value = result
        }
    }

    fun fetchSsidPassphrase(accessToken: String, clientId: String, serialNumber: String,orgId:String,
        ssidType:String, id:String,
    ) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            passphraseState.value = Result.Loading()
            // Argument order here is orgId, then clientId, which differs from the parameter order
            // of this method.
            val result = repository.fetchSsidConfig(accessToken, orgId,clientId, serialNumber, ssidType,
                id)
            if (result is Result.Error) {
                trackApiError("v1/csc/device/ssidPassphrase?", result)
            }
            passphraseState.value = result
        }
    }

    fun getFeaturePropertiesFlow() : StateFlow<Result<*>> {
        return featurePropertiesState.asStateFlow()
    }

    fun getPassphraseFlow() : StateFlow<Result<*>> {
        return passphraseState.asStateFlow()
    }

    fun getPrimaryNetworkFlow() : StateFlow<Result<*>> {
        return primaryNetworkState.asStateFlow()
    }

    fun getEncryptionTypeFlow() : StateFlow<Result<*>> {
        return encryptionTypeState.asStateFlow()
    }

    fun getNetworkListFlow() : StateFlow<Result<*>> {
        return networkListState.asStateFlow()
    }

    fun fetchEncryptionType() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            encryptionTypeState.value = Result.Loading()
            // first() suspends until the profile flow emits, then uses only that current token;
            // later token changes do not affect this request.
            val result =  repository.fetchInfo (
                getProfileRepository().getProfileFlow().first().token)
            if(result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/encryptionType", result)
            }
            encryptionTypeState.value = result
        }
    }

    fun fetchSsidPool(accessToken: String, clientId: String, serialNumber: String, orgId:String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            networkListState.value = Result.Loading()
            // Named arguments keep orgId and clientId from being swapped, since both are plain
            // strings.
            val result = repository.fetchDeviceInfo(accessToken, orgId = orgId,
                clientId = clientId, serialNumber = serialNumber)
            if(result is Result.Error) {
                trackApiError("v1/csc/device/{orgID}/{SN}/ssidPool", result)
            }
            networkListState.value = result
        }
    }

    fun fetchPrimarySsid() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            primaryNetworkState.value = Result.Loading()
            // Takes the same token path as fetchEncryptionType; the response becomes the
            // primary-network result even when it is an Error.
            val result = repository.getAuthorized(
                getProfileRepository().getProfileFlow().first().token)
            if(result is Result.Error) {
                trackApiError("map/v2/mobile/router/ssid/primary", result)
            }
            // Replaces Loading, so a primary-network observer always ends with this call's result,
            // or with the result of a later overlapping call.
            primaryNetworkState.value = result
        }
    }
}
