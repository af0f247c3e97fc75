/*
 * Holds the editing form for a router's primary Wi-Fi network and sends the user's changes to the
 * server. Each fetch method checks a cached connectivity flag. It then launches a coroutine that
 * marks its own result flow as loading, reads the token from the first profile emission, calls the
 * API client or repository, reports errors under a path label and publishes the result. User edits
 * arrive through handleEvent, which updates the Compose form state and runs the SSID or password
 * validator, and a save sends the update only when both validators pass. Values emitted on
 * updateFlow as a primary-network response are copied into the form, so that flow fills the fields
 * shown for editing.
 */
package app.home

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IApplication
import app.dashboard.DashboardRepository
import app.model2.SecurityType
import app.network.error.Result
import app.network2.ApiClient
import app.validation.UiText
import app.validation8.FormatValidator
import app.validation8.NoSpacesValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.RouterSsidPrimaryPlaceInput
import model2.RouterSsidPrimaryResponse

/**
 * Extends AuthViewModel, which supplies the profileRepository, trackApiError and
 * collectFlowsToStore used below.
 */
class WifiSetupViewModel(
    application: Application,
) : AuthViewModel(application) {

    private val app: Application = application
    private val apiClient = ApiClient(application)
    private val repo = DashboardRepository(application)

    private val ssidValidator = NoSpacesValidator()
    private val secValidator = FormatValidator()

    /**
     * Holds the form fields and their error messages; every change replaces the whole
     * NetworkEditState through copy, so observers see a new value each time.
     */
    private var uiState = mutableStateOf(NetworkEditState())

    /**
     * Each request has its own flow, which starts at Initial, moves to Loading when the request
     * starts and then holds the returned Result.
     */
    private val _routerMapState = MutableStateFlow<Result<*>>(Result.Initial())

    private val _primaryNetworkState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _encryptionTypeState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _primaryNetworkUpdateState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _updateState = MutableStateFlow<Result<*>>(Result.Initial())

    private var ssidEdit = ""
    private var passwordEdit = ""
    private var placeEdit = ""
    private var securityTypeEdit = ""

    // The page's own state: loading and an error for the whole page, beside the flows' results.
    data class State(val isLoading: Boolean = false, val generalError: String? = null)

    val state: StateFlow<State> = MutableStateFlow(State()).asStateFlow()

    // Whether the user signed in through SSO; the screen sets it when it starts.
    var sso: Boolean = false

    // What a fetch brought back; the form takes the primary network's values from it.
    val updateFlow = MutableStateFlow<Any?>(null)

    init {
        viewModelScope.launch {
            // The flow starts at null, and any value that is not a RouterSsidPrimaryResponse is
            // ignored, so only a primary-network response overwrites ssid, password, security type
            // and router id; place is left as it was.
            updateFlow.collect { data ->
                if (data is RouterSsidPrimaryResponse) uiState.value = uiState.value.copy(
                    ssid = data.primary.ssid,
                    password = data.primary.password,
                    securityType = data.primary.encryptType,
                    routerId = data.primary.routerId
                )
            }
        }
        // Hands each result flow to the base class under a key; these are the read-only views
        // returned by the getters below.
        collectFlowsToStore(
            "ROUTER_MAP" to getRouterMapFlow(),
            "PRIMARY_NETWORK" to getPrimaryNetworkFlow(),
            "ENCRYPTION_TYPE" to getEncryptionTypeFlow(),
            "PRIMARY_NETWORK_UPDATE" to getPrimaryNetworkUpdateFlow()
        )
    }

    /**
     * Clears all three field errors and the save result, so a new save attempt starts with no
     * leftover messages.
     */
    private fun resetUiState() {
        uiState.value = uiState.value.copy(
            ssidError = UiText.DynamicString(""),
            passwordError = UiText.DynamicString(""),
            securityTypeError = UiText.DynamicString("")
        )
        _updateState.value = Result.Initial()
    }

    private val _networkState = MutableStateFlow(true)
    private var _networkStateFlow = _networkState.asStateFlow()

    /**
     * Reads the connectivity flag from the application's cache store on every call and mirrors it
     * into the network state flow; the cast throws if the application does not implement
     * IApplication.
     */
    private fun loadNetworkState(): Boolean {
        (app as IApplication).let {
            _networkState.value = it.getCacheStore().getBoolean(KEY_NETWORK_CURRENT_STATE)
        }
        return _networkState.value
    }

    private fun updateRouter() {
        // Without connectivity nothing is launched, and the update flow keeps its last value.
        if (!loadNetworkState()) return
        val state = uiState.value
        // An open network ("0") is sent without a password
        val pw = if (state.securityType == "0") "" else state.password
        val input = RouterSsidPrimaryPlaceInput(
            encryptionType = state.securityType.toIntOrNull() ?: 0,
            password = pw,
            routerId = state.routerId,
            placeName = state.place,
            ssid = state.ssid
        )
        viewModelScope.launch {
            _primaryNetworkUpdateState.value = Result.Loading()
            // Suspends until the profile flow emits, so the request starts only once a profile
            // with a token is available.
            val token = profileRepository.profileFlow().first().token
            val result = repo.sendPayload(token, input)
            if (result is Result.Error) {
                // The error is reported before it is published, and the Error is still stored in
                // the flow so the screen can show it.
                trackApiError(PRIMARY_NETWORK_UPDATE, result)
            }
            _primaryNetworkUpdateState.value = result
        }
    }

    private fun validatePassword(): Boolean {
        val hint = uiState.value.password
        val result = secValidator.validate(hint)
        // The validator's message is written even on success, which replaces any earlier error.
        uiState.value = uiState.value.copy(passwordError = result.errorMessage)
        return result.successful
    }

    private fun validateSsid(): Boolean {
        val hint = uiState.value.ssid
        val result = ssidValidator.validate(hint)
        uiState.value = uiState.value.copy(ssidError = result.errorMessage)
        return result.successful
    }

    fun showNetworkPrompt() {
        // Sets only the flow; the next fetch or save calls loadNetworkState, which overwrites it
        // with the cached value.
        _networkState.value = true
    }

    fun fetchRouterMap() {
        if (!loadNetworkState()) return
        viewModelScope.launch {
            _routerMapState.value = Result.Loading()
            val token = profileRepository.profileFlow().first().token
            // Follows the same sequence as updateRouter: Loading, then the token, the request, an
            // error report and the result.
            val initResult = repo.fetchRouterMap(token, true)
            if (initResult is Result.Error) {
                trackApiError(ROUTER_MAP, initResult)
            }
            _routerMapState.value = initResult
        }
    }

    fun getNetworkStateFlow(): StateFlow<Boolean> {
        return _networkStateFlow
    }

    fun getUiState() = uiState

    fun getPrimaryNetworkFlow(): StateFlow<Result<*>> = _primaryNetworkState.asStateFlow()
    fun getEncryptionTypeFlow(): StateFlow<Result<*>> = _encryptionTypeState.asStateFlow()
    fun getRouterMapFlow(): StateFlow<Result<*>> = _routerMapState.asStateFlow()

    fun getPrimaryNetworkUpdateFlow(): StateFlow<Result<*>> =
        _primaryNetworkUpdateState.asStateFlow()

    fun getUpdateFlow(): StateFlow<Result<*>> = _updateState.asStateFlow()

    fun fetchEncryptionType() {
        if (!loadNetworkState()) return
        viewModelScope.launch {
            _encryptionTypeState.value = Result.Loading()
            val token = profileRepository.profileFlow().first().token
            val encTypeResult = apiClient.fetchInfo(token)
            if (encTypeResult is Result.Error) {
                trackApiError(ENCRYPTION_TYPE, encTypeResult)
            }
            _encryptionTypeState.value = encTypeResult
        }
    }

    fun fetchPrimarySsid() {
        if (!loadNetworkState()) return
        viewModelScope.launch {
            _primaryNetworkState.value = Result.Loading()
            val token = profileRepository.profileFlow().first().token
            val synchronizeResult = apiClient.getAuthorized(token)
            if (synchronizeResult is Result.Error) {
                trackApiError(PRIMARY_NETWORK, synchronizeResult)
            }
            _primaryNetworkState.value = synchronizeResult
        }
    }

    /**
     * SSID and password changes are validated at once, while security and place changes are stored
     * without any check.
     */
    fun handleEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.SsidChanged -> {
                uiState.value = uiState.value.copy(ssid = event.value)
                validateSsid()
            }

            is LoginEvent.ApplicationSerializer -> {
                uiState.value = uiState.value.copy(password = event.value)
                validatePassword()
            }

            LoginEvent.Save -> {
                // && stops after a failed SSID check, so in that case the password error is not
                // refreshed.
                if (validateSsid() && validatePassword()) updateRouter()
            }

            is LoginEvent.SecurityChanged -> {
                uiState.value = uiState.value.copy(securityType = event.security.value)
            }

            is LoginEvent.PlaceChanged -> {
                uiState.value = uiState.value.copy(place = event.value)
            }
        }
    }

    fun onPlaceChanged(place: String) = handleEvent(LoginEvent.PlaceChanged(place))
    fun onSecurityChanged(security: SecurityType) =
        handleEvent(LoginEvent.SecurityChanged(security))

    private var dirty: Boolean = false
    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    fun saveConfiguration(context: Context) {
        resetUiState()
        if (!validateSsid()) {
            // The SSID message is resolved to text with the given context and sent as error code
            // 100; the password is not checked in this case.
            _updateState.value = Result.Error(100, uiState.value.ssidError.asString(context))
            return
        }
        if (!validatePassword()) {
            _updateState.value = Result.Error(100, uiState.value.passwordError.asString(context))
            return
        }
        // Save runs both validators again before updateRouter, repeating the checks that just
        // passed here.
        handleEvent(LoginEvent.Save)
    }

    fun validateAll() {
        resetUiState()
        if (validateSsid() && validatePassword()) {
            handleEvent(LoginEvent.Save)
        } else {
            // Because && skips the password check when the SSID fails, both validators run again
            // here so that each field shows its own error.
            validateSsid()
            validatePassword()
        }
    }

    fun onPasswordChanged(password: String) {
        // Longer input is dropped, not truncated: the field keeps its previous value and no
        // validation runs. For example, a 64-character password leaves the old one in place.
        if (password.length <= 63) {
            handleEvent(LoginEvent.ApplicationSerializer(password))
        }
    }

    fun onSsidChanged(ssid: String) {
        // SSIDs over 32 characters are dropped the same way; length counts UTF-16 code units.
        if (ssid.length <= 32) {
            handleEvent(LoginEvent.SsidChanged(ssid))
        }
    }

    companion object {
        /**
         * The key under which the cache store holds the connectivity flag that loadNetworkState
         * reads.
         */
        private const val KEY_NETWORK_CURRENT_STATE = "NETWORK_CURRENT_STATE"
        /**
         * These path constants serve only as labels passed to trackApiError when a request fails.
         */
        private const val ROUTER_MAP = "map/v2/mobile/router/map"
        private const val PRIMARY_NETWORK = "map/v2/mobile/router/ssid/primary"
        private const val ENCRYPTION_TYPE = "map/v2/mobile/router/wifi/encryptionType"
        private const val PRIMARY_NETWORK_UPDATE = "map/v2/mobile/router/update"
    }
}
