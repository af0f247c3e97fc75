/*
 * Backs a Wi-Fi network edit form and sends the edited network to a router backend. The UI reports
 * field edits through onSsidChanged, onPasswordChanged and onSecurityChanged, which all go through
 * onEvent to update uiState and re-validate. submitConfig validates the whole form, then raises
 * Dismissed, which either posts the primary SSID (edit mode) or sends a JSON map of the changed
 * fields to the SSID pool endpoint. Every network call first reads the runtime network flag and is
 * skipped when it is false. Otherwise it publishes Loading and then the call's Result to its own
 * StateFlow, which init registers with collectFlowsToStore under a string key. The device id and
 * original values must be set before Dismissed, since the pool update compares against them.
 */
package app.qos2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.validation.UiText
import app.core.ICoreApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import model2.RouterSsidPrimaryUpdateResponse
import app.network2.ApiClient
import app.network.error.Result
import app.validation8.FormatValidator
import app.validation8.NoSpacesValidator
import app.model2.SecurityType

class WifiConfigViewModel(
    private val app: Application
) : AuthViewModel(app) {

    /**
     * Every backend request in this class goes through this client, built from the same
     * Application.
     */
    private val repository = ApiClient(app)

    private val ssidValidator    = NoSpacesValidator()
    private val passphraseValidator = FormatValidator()

    /**
     * Each request flow starts at Initial, then becomes Loading and finally the Result returned by
     * its call.
     */
    private val primaryNetworkState = MutableStateFlow<Result<*>>(Result.Initial())
    private val encryptionTypeState = MutableStateFlow<Result<*>>(Result.Initial())
    private val primaryNetworkUpdateState = MutableStateFlow<Result<*>>(Result.Initial())
    private val ssidPoolState = MutableStateFlow<Result<*>>(Result.Initial())
    private val featurePropertiesState = MutableStateFlow<Result<*>>(Result.Initial())
    private val apigeeNetworkUpdateState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * A Compose state rather than a flow. Every change replaces the whole NetworkEditState through
     * copy, so readers see a new value.
     */
    private val uiState = mutableStateOf(NetworkEditState())
    private val passphraseState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Holds only local validation failures, always with code 100. resetState returns it to
     * Initial, and it is not registered with collectFlowsToStore.
     */
    private val ssidPoolStatus = MutableStateFlow<Result<*>>(Result.Initial())

    /**
     * Starts true and is overwritten by checkNetworkState before each request, so after a skipped
     * request it reads false until enableNetwork or the next successful check.
     */
    private val networkEnabledState = MutableStateFlow(true)
    private val networkEnabled = networkEnabledState.asStateFlow()

    /**
     * The original_* fields are the baseline for the pool update. They start empty, so unless a
     * setter runs, any non-empty field value counts as changed and is sent.
     */
    private var editMode                 = false
    private var original_ssid            = ""
    private var deviceID                 = ""
    private var original_passphrase      = ""
    private var original_beacon_type     = ""

    fun getFeaturePropertiesFlow()   : StateFlow<Result<*>> = featurePropertiesState.asStateFlow()
    fun getApigeeNetworkUpdateFlow() : StateFlow<Result<*>> = apigeeNetworkUpdateState.asStateFlow()
    fun getPassphraseFlow()          : StateFlow<Result<*>> = passphraseState.asStateFlow()
    fun getNetworkEnabledFlow()      : StateFlow<Boolean> = networkEnabled
    fun getUiState()                 = uiState
    fun getPrimaryNetworkFlow()      = primaryNetworkState.asStateFlow()
    fun getEncryptionTypeFlow()      = encryptionTypeState.asStateFlow()
    fun getSsidPoolFlow()            = ssidPoolState.asStateFlow()
    fun getPrimaryNetworkUpdateFlow()= primaryNetworkUpdateState.asStateFlow()
    fun getSsidPoolStatusFlow()      = ssidPoolStatus.asStateFlow()
    val routerInfoState: StateFlow<RouterInfoState> = MutableStateFlow(RouterInfoState()).asStateFlow()
    val dialogState: StateFlow<DialogActionState> = MutableStateFlow(DialogActionState()).asStateFlow()
    val errorState: StateFlow<ErrorMessageState> = MutableStateFlow(ErrorMessageState()).asStateFlow()
    val widgetState: StateFlow<WidgetState> = MutableStateFlow(WidgetState()).asStateFlow()
    fun isEditMode()                 = editMode

    init {
        // Pairs each read-only result flow with a key for the store. ssidPoolStatus and the
        // network flag are not passed here.
        collectFlowsToStore(
            "PRIMARY_NETWORK"            to getPrimaryNetworkFlow(),
            "ENCRYPTION_TYPE"            to getEncryptionTypeFlow(),
            "PRIMARY_NETWORK_UPDATE"     to getPrimaryNetworkUpdateFlow(),
            "APIGEE_NETWORK_LIST"        to getSsidPoolFlow(),
            "APIGEE_NETWORK_UPDATE"      to getApigeeNetworkUpdateFlow(),
            "APIGEE_FEATURE_PROPERTIES"  to getFeaturePropertiesFlow(),
            "APIGEE_NETWORK_PASSPHRASE"  to getPassphraseFlow(),
        )
    }

    // ── Flow loaders ─────────────────────────────────────────────────────────

    fun loadEncryptionType() = launchWithNetworkCheck(encryptionTypeState, "map/v2/mobile/router/wifi/encryptionType") {
        // first() suspends until the profile emits auth data, then uses its token field.
        repository.fetchInfo(profileRepository.authDataFlow().first().token)
    }

    fun loadPrimarySsid() = launchWithNetworkCheck(primaryNetworkState, "map/v2/mobile/router/ssid/primary") {
        repository.getAuthorized(profileRepository.authDataFlow().first().token)
    }

    /**
     * Unlike the two loaders above, these take the access token and client id from the caller
     * instead of the profile.
     */
    fun createSsidPool(accessToken: String, clientId: String, serialNumber: String, orgId: String) =
        launchWithNetworkCheck(ssidPoolState, "v1/csc/device/{orgID}/{SN}/ssidPool") {
            repository.fetchDeviceInfo(accessToken, orgId, clientId, serialNumber)
        }

    fun fetchSsidPassphrase(accessToken: String, clientId: String, serialNumber: String,
                            orgId: String, ssidType: String, id: String) =
        launchWithNetworkCheck(passphraseState, "v1/csc/device/ssidPassphrase?") {
            repository.fetchSsidConfig(accessToken, orgId, clientId, serialNumber, ssidType, id)
        }

    fun loadFeatureProperties(accessToken: String, clientId: String, serialNumber: String) =
        launchWithNetworkCheck(featurePropertiesState, "v1/vendor/support/device/feature-properties") {
            repository.fetchDevice(accessToken, clientId, serialNumber)
        }

    fun enableNetwork() { networkEnabledState.value = true }

    fun setEditMode(enabled: Boolean)     { editMode = enabled }
    fun setDeviceId(id: String)           { deviceID = id }
    fun setOriginalPassphrase(v: String)  { original_passphrase = v }
    fun setOriginalBeaconType(v: String)  { original_beacon_type = v }
    fun setOriginalSsid(v: String)        { original_ssid = v }

    private fun resetState() {
        // Clears all three field errors so messages from an earlier submit do not linger.
        uiState.value = uiState.value.copy(
            ssidError         = UiText.DynamicString(""),
            passwordError     = UiText.DynamicString(""),
            securityTypeError = UiText.DynamicString("")
        )
        ssidPoolStatus.value = Result.Initial()
    }

    fun submitConfig(context: Context) {
        resetState()
        if (!validateSsid()) {
            ssidPoolStatus.value = Result.Error(100, uiState.value.ssidError.asString(context))
            return
        }
        // The passphrase is checked only when a security type is chosen; "0" and "None" both mean
        // an open network.
        if (uiState.value.securityType != "0"
            && uiState.value.securityType != "None"
            && !validatePassphrase()) {
            ssidPoolStatus.value = Result.Error(100, uiState.value.passwordError.asString(context))
            return
        }
        // Dismissed runs validateSsid again before sending anything.
        onEvent(HotspotEvent.Dismissed)
    }

    fun submitConfigWithRetry(context: Context) {
        resetState()
        // Both validators run before any branch is taken, so both error fields are filled at once.
        // For an open network the || short-circuits and validatePassphrase is never called.
        val ssidOk = validateSsid()
        val passOk = (uiState.value.securityType == "0"
                || uiState.value.securityType == "None")
                || validatePassphrase()
        when {
            // Both messages are assigned one after another, so the flow's final value is the
            // password message.
            !ssidOk && !passOk -> {
                ssidPoolStatus.value = Result.Error(100, uiState.value.ssidError.asString(context))
                ssidPoolStatus.value = Result.Error(100, uiState.value.passwordError.asString(context))
            }
            !ssidOk -> ssidPoolStatus.value = Result.Error(100, uiState.value.ssidError.asString(context))
            !passOk -> ssidPoolStatus.value = Result.Error(100, uiState.value.passwordError.asString(context))
            else    -> onEvent(HotspotEvent.Dismissed)
        }
    }

    fun onEvent(event: HotspotEvent) {
        when (event) {
            is HotspotEvent.SsidChanged -> {
                (app as ICoreApplication).logger().log("TAG", "eventTTTTTTTTTTrigger:$event.ssid")
                uiState.value = uiState.value.copy(ssid = event.ssid)
                // Validating on every change keeps ssidError current while the user types.
                validateSsid()
            }
            is HotspotEvent.PasswordChanged -> {
                uiState.value = uiState.value.copy(password = event.password)
                validatePassphrase()
            }
            is HotspotEvent.securityChanged -> {
                // Stores the SecurityType's value string, the one later compared with "0" and
                // "None" and parsed as the encryption number.
                uiState.value = uiState.value.copy(securityType = event.security.value)
            }
            HotspotEvent.Dismissed -> {
                if (!validateSsid()) return
                if (editMode) {
                    updatePrimarySsid(); return
                }
                // Only "id" is always sent. Example: with original SSID "Home" and unchanged
                // password and beacon type, changing the SSID to "Home2" gives
                // {"id":deviceID,"SSID":"Home2"}.
                val body_map = mutableMapOf<String, String>()
                body_map += "id" to deviceID
                if (uiState.value.ssid != original_ssid) body_map += "SSID" to uiState.value.ssid
                if (uiState.value.password != original_passphrase) body_map += "KeyPassphrase" to uiState.value.password
                if (uiState.value.securityType != original_beacon_type) body_map += "BeaconType" to uiState.value.securityType
                updateSsidPool(Json.encodeToString(body_map))
            }
        }
    }
    /** Called from the UI when the password field changes. */
    fun onPasswordChanged(password: String) {
        // Input longer than 63 characters is dropped, so the field keeps its previous text.
        if (password.length <= 63)
            onEvent(HotspotEvent.PasswordChanged(password))
    }

    fun onSsidChanged(ssid: String) {
        // SSIDs longer than 32 characters are ignored the same way.
        if (ssid.length <= 32) {
            (app as ICoreApplication).logger()
                .log("TAG", "onChanged:$ssid")
            onEvent(HotspotEvent.SsidChanged(ssid = ssid))
        }
    }
    /** Called from the UI when the security dropdown changes. */
    fun onSecurityChanged(security: SecurityType): Unit =  onEvent(HotspotEvent.securityChanged(security = security))

    // ── Private helpers ──────────────────────────────────────────────────────

    private fun updatePrimarySsid() {
        // When offline, nothing is posted and primaryNetworkUpdateState keeps its last value.
        if (!checkNetworkState()) return

        // An open network ("0") always sends an empty password, whatever the field holds.
        val password = if (uiState.value.securityType == "0")
            ""
        else
            uiState.value.password

        val ssid            = uiState.value.ssid
        // A non-numeric type such as "None" falls back to encryption type 0.
        val encryptionType  = uiState.value.securityType.toIntOrNull() ?: 0

        val body = RouterSsidPrimaryUpdateResponse(
            encryptionType = encryptionType,
            password       = password,
            routerId       = uiState.value.routerId,
            ssid           = ssid
        )

        viewModelScope.launch {
            primaryNetworkUpdateState.value = Result.Loading()
            // Uses the profile's token field, while the pool update below uses its accessToken
            // field.
            val accessToken = profileRepository.authDataFlow().first().token

            val result = repository.postAuthorized(accessToken, body)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/ssid/primary/update", result)
            }
            primaryNetworkUpdateState.value = result
        }
    }

    private fun updateSsidPool(body: String) {
        if (!checkNetworkState()) return

        (app as ICoreApplication).logger().log("TAG",
           "saveButton:${uiState.value.copy(password = "")}"
        )

        viewModelScope.launch {
            apigeeNetworkUpdateState.value = Result.Loading()
            // The session values the login keeps: the Apigee token in the profile, the org id in the
            // key-value store and the router's serial number in the cache.
            val accessToken = profileRepository.authDataFlow().first().accessToken
            // The client id comes from remote config, and the org id and serial number come from
            // local stores, all read at send time.
            val clientId = (app as ICoreApplication).remoteConfig().getStringConfig("apigee_client_id")
            val orgID = (app as ICoreApplication).keyValueStore().getString("orgID")
            val SN = (app as ICoreApplication).cache.getString("RUNTIME_STATE_SERIAL_NUMBER")
            val result = repository.updateDeviceConfig(
                accessToken!!,
                SN,
                clientId,
                orgID,
                body
            )

            if (result is Result.Error) {
                trackApiError("v1/csc/device/{orgID}/{SN}/ssidPool", result)
            }

            apigeeNetworkUpdateState.value = result
        }
    }

    private fun checkNetworkState(): Boolean {
        // The flag is read again on every call, so a change in connectivity is picked up at the
        // next request.
        networkEnabledState.value =
            (app as ICoreApplication).runtimeState.getBoolean("NETWORK_CURRENT_STATE")
        return networkEnabledState.value
    }

    private fun validateSsid(): Boolean {
        val result = ssidValidator.validate(uiState.value.ssid)
        // The validator's message is stored whether or not validation passes, so a passing value
        // replaces the previous error.
        uiState.value = uiState.value.copy(ssidError = result.errorMessage)
        return result.successful
    }

    private fun validatePassphrase(): Boolean {
        val result = passphraseValidator.validate(uiState.value.password)
        uiState.value = uiState.value.copy(passwordError = result.errorMessage)
        return result.successful
    }

    /**
     * inline with crossinline lets the suspend lambda run inside the launched coroutine while
     * keeping the caller's code inlined.
     */
    private inline fun launchWithNetworkCheck(
        state: MutableStateFlow<Result<*>>,
        endpoint: String,
        crossinline call: suspend () -> Result<*>
    ) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            state.value = Result.Loading()
            val result = call()
            // The error is tracked before it is published, so the tracking always sees the failure
            // first.
            if (result is Result.Error) trackApiError(endpoint, result)
            state.value = result
        }
    }
}
