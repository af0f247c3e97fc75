/*
 * Runs the router setup screen. It keeps the MAC address, serial number and router model form in
 * Compose state and validates each field as it changes. On a valid submit it stores the values and
 * then either sends factory info or opens the first router setup page. Each network call first
 * checks the cached network flag, then posts Loading and the final Result on its own StateFlow,
 * and errors also go to trackApiError. Five of these flows go to the base class at construction,
 * and successful logins write a token profile into profileRepository and the raw tokens into the
 * cache store.
 */
package app.home

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.dashboard.DashboardRepository
import app.di4.AppInitializer
import app.network.error.Result
import app.auth.AuthResult
import app.validation.UiText
import app.validation.UiText.DynamicString
import app.validation3.MacAddressValidator
import app.validation3.MinLengthValidator
import app.validation3.RouterModelValidator
import auth.model.DeviceInfo
import auth.model.GenerateTokenModel
import auth.model.LoginRegistrationInputModel
import com.bradavo.baseui.helpers.DeviceInfoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Extends AuthViewModel, whose profileRepository, trackApiError, collectFlowsToStore,
 * loadServerConfig and downloadLogo are used here; the application is cast to IMainApplication
 * wherever cache, config or logger access is needed, so it must implement that interface.
 */
class RouterSetupViewModel2(
    private val application: Application
) : AuthViewModel(application = application){

    var qrScanning: Boolean = false

    // Repositories
    private val routerRepository = DashboardRepository(application)

    /**
     * Shared network client used for SSO token generation, login, subscriber lookup and service
     * provider token calls; dashboard and factory-info calls go through routerRepository instead.
     */
    private val authRepository3 = AppInitializer.networkClient

    // State management using Compose's state
    private val _formState = mutableStateOf(RouterSetupFormState())

    // Validators
    private val macAddressValidator = MacAddressValidator()
    private val serialNumberValidator = MinLengthValidator()
    private val routerModelValidator = RouterModelValidator() // For router model validation

    // StateFlow for login result
    private val _loginResultFlow = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Shared by generateSsoToken and fetchAuthToken, so it holds the outcome of whichever of the
     * two ran last.
     */
    val loginResult: StateFlow<Result<*>> = _loginResultFlow.asStateFlow()

    // StateFlow for whitelabel results
    private val _whitelabelResultFlow = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Filled by fetchWhitelabelInfo, including its local error when no spid is stored.
     */
    val whitelabelResult: StateFlow<Result<*>> = _whitelabelResultFlow.asStateFlow()

    // StateFlow for router setup results
    private val _routerSetupStateFlow = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * The custom getter wraps the same mutable flow on every access, so all collectors observe one
     * underlying value.
     */
    val routerSetupState: StateFlow<Result<*>> get() = _routerSetupStateFlow.asStateFlow()

    //thirdPartyInfo
    private val _thirdPartyInfo = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Filled by subscribeRouter.
     */
    val thirdPartyInfo: StateFlow<Result<*>> = _thirdPartyInfo.asStateFlow()

    // StateFlow for feature availability
    private val _featureAvailabilityStateFlow = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Filled by fetchFeatureAvailability.
     */
    val featureAvailability: StateFlow<Result<*>> get() = _featureAvailabilityStateFlow.asStateFlow()

    // StateFlow for form submission results to show error dialog.
    private val _setupResultStateFlow = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Written only by resetForm, validateAndRoute and validateAllFields, and not among the flows
     * handed over in init.
     */
    val setupResult: StateFlow<Result<*>> get() = _setupResultStateFlow.asStateFlow()

    // StateFlow for network state changes
    private val _networkStateFlow = MutableStateFlow<Boolean>(true)
    /**
     * Starts true; refreshNetworkState overwrites it from the cache before every network call and
     * resetNetworkState sets it back to true.
     */
    var networkState: StateFlow<Boolean> = _networkStateFlow.asStateFlow()
        private set


    // Current form state
    val formValue: RouterSetupFormState
        get() = _formState.value

    /**
     * Registers the five network result flows; setupResult and networkState are not registered.
     */
    init {
        // Hand the result flows to the base class under their keys
        collectFlowsToStore(
            Pair("ROUTER_SETUP", routerSetupState),
            Pair("THIRD_PARTY_ROUTER_INFO", thirdPartyInfo),
            Pair("LOGIN_RESULT", loginResult),
            Pair("WHITELABEL_RESULT", whitelabelResult),
            Pair("FEATURE_AVAILABILITY", featureAvailability)
        )
    }

    /**
     * Reads the cached NETWORK_CURRENT_STATE flag, publishes it on networkState and returns it;
     * all seven network methods call this first and return without touching their result flow when
     * it is false, so a previous result stays visible.
     */
    private fun refreshNetworkState(): Boolean {
        val appContext = application as IMainApplication
        _networkStateFlow.value = appContext.cacheStore.getBoolean("NETWORK_CURRENT_STATE")
        return _networkStateFlow.value
    }

    /**
     * Clears the three error texts back to their defaults and resets setupResult to Initial while
     * keeping the entered values; each of the four submit checks calls it first so errors from an
     * earlier submit do not linger.
     */
    fun resetForm() {
        setFormState(formValue.copy(
            macAddressError = DynamicString(""),
            serialNumberError = DynamicString(""),
            routerModelError = DynamicString("")
        ))
        _setupResultStateFlow.value = Result.Initial()
    }

    fun resetNetworkState(){
        _networkStateFlow.value = true
    }

    /**
     * Posts Loading inside the coroutine, then the repository's result unchanged; when offline
     * nothing is emitted at all.
     */
    fun fetchFeatureAvailability() {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            _featureAvailabilityStateFlow.value = Result.Loading()

            // Uses the token of the stored profile.
            val controlCloudSession = profileRepository.data.first().token
            val response = routerRepository.fetchDashboard(
                controlCloudSession, false
            )

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/feature/availability", response)
            }
            _featureAvailabilityStateFlow.value = response
        }
    }

    /**
     * Version 1 factory registration authenticates with the stored access token and the
     * apigee_client_id config value, not the session token used by sendFactoryInfoV2;
     * routeToNextScreen picks this one when sso_login is off.
     */
    fun sendFactoryInfoV1(macAddress: String, serialNumber: String){
        if (!refreshNetworkState()) {
            return
        }

        viewModelScope.launch {
            _routerSetupStateFlow.value = Result.Loading()

            val accessToken = profileRepository.data.first().accessToken
            val clientId = (application as IMainApplication).config.getStringConfig("apigee_client_id")
            val response = routerRepository.registerDevice(
                accessToken,
                clientId,
                macAddress,
                serialNumber
            )

            if (response is Result.Error) {
                trackApiError( "v1/map/ciq/router/factoryinfo/send", response)
            }
            _routerSetupStateFlow.value = response
        }
    }

    /**
     * Version 2 factory registration with the stored session token, chosen when the sso_login
     * config flag is on; both versions share routerSetupState, so observers cannot tell which one
     * produced a result.
     */
    fun sendFactoryInfoV2(macAddress: String, serialNumber: String){
        if (!refreshNetworkState()) {
            return
        }

        viewModelScope.launch {
            _routerSetupStateFlow.value = Result.Loading()

            val controlCloudSession = profileRepository.data.first().token
            val response = routerRepository.register(
                controlCloudSession,
                macAddress,
                serialNumber
            )

            if (response is Result.Error) {
                trackApiError("map/v2/mobile/router/factoryinfo/send", response)
            }
            _routerSetupStateFlow.value = response
        }
    }

    /**
     * Posts Loading before launching, so the state changes during the call itself; the coroutine
     * builds a GenerateTokenModel from the stored email and device info and submits it with a
     * bearer token taken from the environment config.
     */
    fun generateSsoToken() {
        if (!refreshNetworkState()) {
            return
        }
        _loginResultFlow.value = Result.Loading()
        viewModelScope.launch {

            val generateTokenModel = GenerateTokenModel()
            // Create mobile device info
            val token = profileRepository.data.first().deviceId

            val appContext = application as IMainApplication
            // The FCM token may be absent from the key-value store, and the nullable cast lets
            // DeviceInfo receive null.
            val fcmToken = appContext.keyValueStore.get("key.fcm.token") as String?

            val countryCode = application.resources.configuration.locale.country

            val deviceInfo = DeviceInfo(
                firebaseToken = fcmToken,
                deviceType = "android",
                deviceSoftwareRevision = "11111",
                countryCode = countryCode,
                deviceUuId = if (token.isEmpty()) "" else token,
                packageName = application.packageName
            )

            val email = profileRepository.data.first().email
            generateTokenModel.email = email
            generateTokenModel.mobileDevice = deviceInfo

            // Supplies the authorizeToken used in the Authorization header below.
            val config = DeviceInfoHelper.getEnvironmentUrl(application)

            val response = authRepository3.submitWithAuth(
                generateTokenRequest = generateTokenModel,
                authorization = "Bearer " + config.authorizeToken
            )
            // On success the token gains a Bearer prefix, the router is marked onboarded, password
            // and location are carried over from the stored profile, and missing managed or
            // migrated flags become false.
            if (response is Result.Success) {
                val loginResponse = response.data

                // This response shadows the outer one only inside this block; the flow below still
                // receives the network Result.
                val response = AuthResult.TokenResponse.builder()
                    .setSpId(loginResponse.spId)
                    .setEmail(loginResponse.email)
                    .setToken("Bearer ${loginResponse.token}")
                    .setUserId(loginResponse.userId)
                    .setDeviceId(loginResponse.deviceId)
                    .setEmail(loginResponse.email)
                    .setReferrer(loginResponse.referrer)
                    .setRouterOnboarded(true)
                    .setPassword(profileRepository.data.first().password)
                    .setLocation(profileRepository.data.first().location)
                    .setAccessToken(loginResponse.accessToken)
                    .setIsManagedDevice(loginResponse.isBradavoDevice?:false)
                    .setMigrated(loginResponse.isMigrated?:false)
                    .build()

                // Runs before the result is published below, so the profile write is issued before
                // loginResult turns to Success.
                profileRepository.applyProto(response)

                val appContext = application as IMainApplication
                // The cache keeps the raw token without the prefix: a token abc is stored here as
                // abc but in the profile as Bearer abc.
                appContext.cacheStore.putString("AUTHORIZATION", "${loginResponse.token}")
                appContext.cacheStore.putString("ACCESS_TOKEN", "${loginResponse.accessToken}")
            }
            if (response is Result.Error) {
                trackApiError("map/v3/mobile/account/sso/generateToken", response)
            }
            _loginResultFlow.value = response
        }
    }

    /**
     * Looks up subscriber info for the given client id, access token and user id; on success it
     * copies four of the reply's fields into profile settings before publishing the result on
     * thirdPartyInfo.
     */
    fun subscribeRouter(clientId:String, accessToken: String, userId: String) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            _thirdPartyInfo.value = Result.Loading()
            val response = authRepository3.fetchUserInfo(clientId, accessToken, userId)
            if (response is Result.Success) {
                val subResponse = response.data
                profileRepository.setLanguage("${subResponse.orgId}")
                profileRepository.setRegion("${subResponse.fsan}")
                profileRepository.setSession("${subResponse.subscriberId}")
                profileRepository.setTimezone("${subResponse.spId}")
            }

            if (response is Result.Error) {
                trackApiError("v1/ciq/device/router/subscriber", response)
            }
            _thirdPartyInfo.value = response
        }
    }

    /**
     * Loading is set before the coroutine starts; an empty stored spid ends early with a local
     * Error of code -1, sends no request and does not call trackApiError.
     */
    fun fetchWhitelabelInfo() {
        if (!refreshNetworkState()) {
            return
        }
        _whitelabelResultFlow.value = Result.Loading()
        viewModelScope.launch {
            val spid = profileRepository.data.first().spid
            val isWhitelabel = spid.length > 0
            if (!isWhitelabel) {
                _whitelabelResultFlow.value = Result.Error(
                    errorCode = -1,
                    errorMessage = "spid not available"
                )
                return@launch
            }

            val controlCloudSession = profileRepository.data.first().token
            // Requests service provider settings with the session token; branding is applied only
            // when the reply is non-null and enabled, but the result is published either way.
            val response = authRepository3.getSpToken(
                controlCloudSession,
                spid
            )
            if (response is Result.Success) {
                val spTokenResponse = response.data
                if (spTokenResponse  != null && spTokenResponse.isEnabled) {
                    // downloadLogo may yield null, in which case an empty path is stored.
                    val appIconPath = downloadLogo("${spTokenResponse.appIcon}", "appIcon") ?:""
                    profileRepository.setAvatarUrl(appIconPath)

                    val appLogoPath = downloadLogo("${spTokenResponse.branding?.logo}", "appLogo") ?:""
                    profileRepository.setUsername(appLogoPath)

                    profileRepository.setDisplayName("${spTokenResponse.displayName}")

                    profileRepository.setRegion("${spTokenResponse.branding?.primaryColor}")
                }
            }
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/whitelabel/info", response)
            }
            _whitelabelResultFlow.value = response
        }
    }

    /**
     * Password login path parallel to generateSsoToken, with the same device info and success
     * handling, but it sends the stored email and password with the apigee client id and secret
     * and reports errors under its own endpoint.
     */
    fun fetchAuthToken() {
        if (!refreshNetworkState()) {
            return
        }

        _loginResultFlow.value = Result.Loading()
        viewModelScope.launch {
            // Create mobile device info
            val token = profileRepository.data.first().deviceId

            val appContext = application as IMainApplication
            val fcmToken = appContext.keyValueStore.get("key.fcm.token") as String?

            val countryCode = application.resources.configuration.locale.country

            val deviceInfo = DeviceInfo(
                firebaseToken = fcmToken,
                deviceType = "android",
                deviceSoftwareRevision = "11111",
                countryCode = countryCode,
                deviceUuId = if (token.isEmpty()) "" else token,
                packageName = application.packageName
            )

            val email = profileRepository.data.first().email
            val password = profileRepository.data.first().password

            val loginModel = LoginRegistrationInputModel(
                email = email,
                password = password,
                firstName = "",
                lastName = "",
                mobileDevice = deviceInfo
            )

            val serverLocation = profileRepository.data.first().location
            // Runs before the client id and secret are read below, so it must stay ahead of those
            // reads.
            loadServerConfig(serverLocation)
            val clientId =  (application as IMainApplication).config.getStringConfig("apigee_client_id")
            val clientSecret =  (application as IMainApplication).config.getStringConfig("apigee_client_secret")

            val response = authRepository3.login(
                loginModel,
                clientId,
                clientSecret
            )

            if (response is Result.Success) {
                val loginResponse = response.data

                // Builds the same token profile as generateSsoToken, so changes to these fields
                // must be made in both places.
                val response = AuthResult.TokenResponse.builder()
                    .setSpId(loginResponse.spId)
                    .setEmail(loginResponse.email)
                    .setToken("Bearer ${loginResponse.token}")
                    .setUserId(loginResponse.userId)
                    .setDeviceId(loginResponse.deviceId)
                    .setEmail(loginResponse.email)
                    .setReferrer(loginResponse.referrer)
                    .setRouterOnboarded(true)
                    .setPassword(profileRepository.data.first().password)
                    .setLocation(profileRepository.data.first().location)
                    .setAccessToken(loginResponse.accessToken)
                    .setIsManagedDevice(loginResponse.isBradavoDevice?:false)
                    .setMigrated(loginResponse.isMigrated?:false)
                    .build()

                profileRepository.applyProto(response)

                val appContext = application as IMainApplication
                appContext.cacheStore.putString("AUTHORIZATION", "${loginResponse.token}")
                appContext.cacheStore.putString("ACCESS_TOKEN", "${loginResponse.accessToken}")
            }
            if (response is Result.Error) {
                trackApiError("v1/ciq/authentication/token", response)
            }
            _loginResultFlow.value = response
        }
    }

    /**
     * Each change copies the new value into the form and validates that field at once, so its
     * error text follows every edit while the other fields keep their state.
     */
    fun handleEvent(event: RouterSetupEvent) {
        when (event) {
            is RouterSetupEvent.MacAddressChanged -> {
                setFormState(formValue.copy(macAddress = event.macAddress))
                validateMacAddress()
            }

            is RouterSetupEvent.SerialNumberChanged -> {
                setFormState(formValue.copy(serialNumber = event.serialNumber))
                validateSerialNumber()
            }

            is RouterSetupEvent.RouterModelIndexChanged -> {
                setFormState(formValue.copy(routerModelIndex = event.routerModelIndex))
                validateRouterModel()
            }
        }
    }

    /**
     * The only writer of the Compose state; each validate method reads formValue and writes back a
     * copy, so every write must start from the latest formValue or earlier changes are lost.
     */
    fun setFormState(value: RouterSetupFormState) {
        _formState.value = value
    }

    /**
     * Checks router model, then MAC, then serial, and stops at the first failure: that field's
     * error text becomes an Error with code 100 on setupResult and nothing routes. With a valid
     * model and an invalid MAC, the serial is never validated and its error stays cleared. The
     * context parameter shadows the application property here and is used only to resolve error
     * text.
     */
    fun validateAndRoute(application: Context) {
        resetForm()
        // Validate router model selection
        if (!validateRouterModel()) {
            _setupResultStateFlow.value = Result.Error(
                errorCode = 100,
                errorMessage = "${formValue.routerModelError.asString(context = application)}"
            )
            return
        }

        // Validate MAC address
        if (!validateMacAddress()) {
            // Show error dialog for MAC address
            _setupResultStateFlow.value = Result.Error(
                errorCode = 100,
                errorMessage = "${formValue.macAddressError.asString(context = application)}"
            )
            return
        }

        // Validate Serial Number
        if (!validateSerialNumber()) {
            _setupResultStateFlow.value = Result.Error(
                errorCode = 100,
                errorMessage = "${formValue.serialNumberError.asString(context = application)}"
            )
            return
        }

        routeToNextScreen()
    }


    /**
     * The && stops at the first failure, so the else branch reruns all three validators to fill in
     * every field's error, and nothing is posted to setupResult. With an invalid model, the MAC
     * and serial are still checked in the else branch and show their own errors.
     */
    fun validateAllAndRoute() {
        resetForm()
        // Only route to next screen if router model, MAC address and serial number are all valid
        if (validateRouterModel() && validateMacAddress() && validateSerialNumber()) {
            routeToNextScreen()
        }else{
            // Validate router model selection
            validateRouterModel()
            // Validate MAC address
            validateMacAddress()
            // Validate Serial Number
            validateSerialNumber()
        }

    }

    /**
     * Same order and Error posting as validateAndRoute, but it returns the outcome instead of
     * routing.
     */
    fun validateAllFields(application: Context): Boolean {
        resetForm()
        // Validate router model selection
        if (!validateRouterModel()) {
            _setupResultStateFlow.value = Result.Error(
                errorCode = 100,
                errorMessage = "${formValue.routerModelError.asString(context = application)}"
            )
            return false
        }

        // Validate MAC address
        if (!validateMacAddress()) {
            // Show error dialog for MAC address
            _setupResultStateFlow.value = Result.Error(
                errorCode = 100,
                errorMessage = "${formValue.macAddressError.asString(context = application)}"
            )
            return false
        }

        // Validate Serial Number
        if (!validateSerialNumber()) {
            _setupResultStateFlow.value = Result.Error(
                errorCode = 100,
                errorMessage = "${
                    formValue.serialNumberError
                        .asString(context = application)
                }"
            )
            return false
        }

        return true
    }

    /**
     * Same checks as validateAllAndRoute, returning true instead of routing; on false every field
     * has had its error text refreshed.
     */
    fun isFormValid(): Boolean {
        resetForm()
        // Valid only if router model, MAC address and serial number all pass
        if (validateRouterModel() && validateMacAddress() && validateSerialNumber()) {
            return true
        }else{
            // Validate router model selection
            validateRouterModel()
            // Validate MAC address
            validateMacAddress()
            // Validate Serial Number
            validateSerialNumber()
            return false
        }
    }

    /**
     * Both branches store the normalized MAC, the serial and the model index in the cache; the
     * cached onboard flow value decides whether factory info is sent from here or the first setup
     * page is opened.
     */
    private fun routeToNextScreen() {
        val appContext = application as IMainApplication
        val onboardFlow = appContext.cacheStore.getInt("RUNTIME_STATE_ONBOARD_FLOW")
        // Onboard flow 3 sends the factory info right away; any other flow opens the first router setup page
        if (onboardFlow == 3) {
            // Normalizes the MAC by trimming, dropping colons and regrouping in pairs, so
            // aabbccddeeff and aa:bb:cc:dd:ee:ff both become aa:bb:cc:dd:ee:ff, and an odd count
            // leaves a single last character, as abc becomes ab:c.
            appContext.cacheStore.putString(
                "RUNTIME_STATE_MAC_ADDRESS", formValue.macAddress
                    .trim()
                    .replace(":", "")
                    .chunked(2)
                    .joinToString(":")
            )
            appContext.cacheStore.putString("RUNTIME_STATE_SERIAL_NUMBER", formValue.serialNumber)
            appContext.cacheStore.putInt("RUNTIME_STATE_ROUTER_MODEL", formValue.routerModelIndex)

            val isSsoEnabled = (application as IMainApplication).config.getBoolConfig("sso_login")
            if (isSsoEnabled) {
                // Both senders receive the form's MAC as entered, not the colon-normalized copy
                // stored above.
                sendFactoryInfoV2(formValue.macAddress, formValue.serialNumber)
            } else {
                sendFactoryInfoV1(formValue.macAddress, formValue.serialNumber)
            }
        }
        else {
            // Same normalization as the other branch.
            appContext.cacheStore.putString(
                "RUNTIME_STATE_MAC_ADDRESS", formValue.macAddress
                    .trim()
                    .replace(":", "")
                    .chunked(2)
                    .joinToString(":")
            )
            appContext.cacheStore.putString("RUNTIME_STATE_SERIAL_NUMBER", formValue.serialNumber)
            appContext.cacheStore.putInt("RUNTIME_STATE_ROUTER_MODEL", formValue.routerModelIndex)

            // Opens the setup page by action name, limited to this app's own package.
            val intent = Intent("com.bradavo.home.ROUTER_SETUP_FIRST_PAGE").setPackage(application.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // started from the application context
            application.startActivity(intent)
        }
    }

    /**
     * Fills all three fields from a QR scan without validating them or clearing earlier errors,
     * then logs the values and the whole form state.
     */
    fun onQrScanned(macAddress: String, serialNumber: String, routerModelIndex: Int) {
        setFormState(formValue.copy(
            macAddress = macAddress,
            serialNumber = serialNumber,
            routerModelIndex = routerModelIndex,
        ))
        val appContext = application as IMainApplication
        appContext.logger.log("QRScanning", "$macAddress $serialNumber $routerModelIndex $formValue")
    }

    /**
     * Handled by handleEvent; the changed-value helpers below wrap each value in the matching
     * event.
     */
    sealed class RouterSetupEvent {
        data class MacAddressChanged(val macAddress: String) : RouterSetupEvent()
        data class RouterModelIndexChanged(val routerModelIndex: Int) : RouterSetupEvent()
        data class SerialNumberChanged(val serialNumber: String) : RouterSetupEvent()
    }

    /**
     * Immutable snapshot held in _formState and changed only through copy; routerModelIndex
     * defaults to -1 and each error defaults to an empty DynamicString, the same error values
     * resetForm restores.
     */
    data class RouterSetupFormState(
        val macAddress: String = "",
        val macAddressError: UiText = DynamicString(""),
        val serialNumber: String = "",
        val serialNumberError: UiText = DynamicString(""),
        val routerModelIndex: Int = -1,
        val routerModelError: UiText = DynamicString(""),
    )

    fun onMacAddressChanged(macAddress: String) {
        handleEvent(RouterSetupEvent.MacAddressChanged(macAddress))
    }

    /**
     * Stores the validator's message even on success, so a passing value replaces an earlier
     * error, and returns whether the MAC passed.
     */
    fun validateMacAddress(): Boolean {
        val result = macAddressValidator.validate(formValue.macAddress)
        setFormState(formValue.copy(macAddressError = result.errorMessage))
        return result.successful
    }

    fun onRouterModelChanged(routerModelIndex: Int) {
        handleEvent(RouterSetupEvent.RouterModelIndexChanged(routerModelIndex))
    }

    /**
     * Validates the selected index with the same store-then-return pattern as validateMacAddress.
     */
    fun validateRouterModel(): Boolean {
        val result = routerModelValidator.validate(formValue.routerModelIndex)
        setFormState(formValue.copy(routerModelError = result.errorMessage))
        return result.successful
    }

    fun onSerialNumberChanged(serialNumber: String) {
        handleEvent(RouterSetupEvent.SerialNumberChanged(serialNumber))
    }

    /**
     * Checks the serial with MinLengthValidator and stores its message the same way.
     */
    fun validateSerialNumber(): Boolean {
        val result = serialNumberValidator.validate(formValue.serialNumber)
        setFormState(formValue.copy(serialNumberError = result.errorMessage))
        return result.successful
    }
}
