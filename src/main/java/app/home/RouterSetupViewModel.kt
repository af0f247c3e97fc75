/*
 * Drives the router setup screen by holding form input with per-field errors, validating it in a
 * fixed order, and then sending the router's MAC and serial number through one of two registration
 * calls chosen by the sso_login config flag. It also runs token generation or password login,
 * subscriber lookup, whitelabel lookup and feature-availability loading, and each of these
 * publishes Loading and then a Result into its own MutableStateFlow. Every network action first
 * refreshes the cached connectivity flag and returns without launching when it is false.
 * Successful logins write a TokenResponse into profileRepository and the raw tokens into
 * cacheStore, and later calls read their tokens back from profileRepository.data.
 */
package app.home

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.api.endpoint.AuthApi
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.dashboard.DashboardRepository
import app.di4.AppInitializer
import app.network.error.Result
import app.auth.AuthResult
import app.validation.UiText
import app.validation3.MacAddressValidator
import app.validation3.MinLengthValidator
import app.validation3.RouterModelValidator
import auth.model.DeviceInfo
import auth.model.GenerateTokenModel
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.RouterSubscriberInfoModel
import auth.model.SpTokenResponse
import com.bradavo.baseui.helpers.DeviceInfoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RouterSetupViewModel(private val application: Application) : AuthViewModel(application) {
    var setupDone = false

    /**
     * Serves the feature-availability load and both factory-info registrations; the remaining
     * calls go through repository.
     */
    private val localStore = DashboardRepository(application)
    /**
     * Taken from AppInitializer.networkClient and used for token generation, login, subscriber
     * lookup and whitelabel lookup.
     */
    private val repository: AuthApi = AppInitializer.networkClient

    /**
     * Compose state, so a UI reading getFormState sees each setFormState; every update replaces
     * the whole data class through copy.
     */
    private val formState = mutableStateOf(RouterSetupFormState())
    /**
     * Each validator returns a result whose errorMessage is copied into the matching form field
     * and whose successful flag decides whether startSetup goes on.
     */
    private val macValidator = MacAddressValidator()
    private val serialValidator = MinLengthValidator()
    private val modelValidator = RouterModelValidator()


    /**
     * Written by both generateSsoToken and authenticate, so if both run, the one that finishes
     * last sets the value.
     */
    private val ssoState = MutableStateFlow<Result<*>>(Result.Initial())
    private val ssoStateFlow: StateFlow<Result<*>> = ssoState.asStateFlow()

    private val whitelabelState = MutableStateFlow<Result<*>>(Result.Initial())
    private val whitelabelStateFlow: StateFlow<Result<*>> = whitelabelState.asStateFlow()

    /**
     * Written by both registration variants and exposed through getFactoryInfoFlow.
     */
    private val factoryInfoState = MutableStateFlow<Result<*>>(Result.Initial())

    private val subscriberState = MutableStateFlow<Result<*>>(Result.Initial())
    private val subscriberStateFlow: StateFlow<Result<*>> = subscriberState.asStateFlow()

    private val featureAvailabilityState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Holds only Initial from resetForm or the code-100 validation errors from startSetup; no
     * getter or store key in this class exposes it.
     */
    private val preflightState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts as true, so observers see a connected state until the first guarded call reads the
     * cache.
     */
    private val networkState = MutableStateFlow(true)
    private var networkStateFlow = networkState.asStateFlow()

    init {
        // Property initializers run in declaration order before this block, so every flow passed
        // here already exists; the two getter calls each wrap their MutableStateFlow in a new
        // read-only view.
        collectFlowsToStore(
            "ROUTER_SETUP" to getFactoryInfoFlow(),
            "THIRD_PARTY_ROUTER_INFO" to subscriberStateFlow,
            "LOGIN_RESULT" to ssoStateFlow,
            "WHITELABEL_RESULT" to whitelabelStateFlow,
            "FEATURE_AVAILABILITY" to getFeatureAvailabilityFlow()
        )
    }


    /**
     * Clears the three error texts but keeps the typed MAC, serial and model index.
     */
    fun resetForm() {
        setFormState(
            getFormState().copy(
                macAddressError = UiText.DynamicString(""),
                serialNumberError = UiText.DynamicString(""),
                routerModelError = UiText.DynamicString("")
            )
        )
        preflightState.value = Result.Initial()
    }

    /**
     * Besides returning the cached NETWORK_CURRENT_STATE flag, it publishes that flag, so every
     * guarded call also updates getNetworkStateFlow.
     */
    private fun isNetworkAvailable(): Boolean {
        val application = this.application as IMainApplication
        val isConnected = application.cacheStore.getBoolean("NETWORK_CURRENT_STATE")
        networkState.value = isConnected
        return isConnected
    }

    fun resetNetworkState() {
        networkState.value = true
    }

    /**
     * Loading is set inside the coroutine, after the network check; the token comes from the first
     * emission of profileRepository.data.
     */
    fun fetchFeatureAvailability() {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            featureAvailabilityState.value = Result.Loading()
            val response = localStore.loadAvailability(
                profileRepository.data.first().token, false
            )
            if (response is Result.Error) {
                // The endpoint path is only a label for tracking; the error itself is still
                // published just below.
                trackApiError("map/v1/mobile/feature/availability", response)
            }

            featureAvailabilityState.value = response
        }
    }

    /**
     * Registration variant used when sso_login is false; it sends the profile's accessToken
     * together with the client id from appConfig.
     */
    fun sendRouterFactoryInfo(macAddress: String, serialNumber: String) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            factoryInfoState.value = Result.Loading()
            val application = this@RouterSetupViewModel.application as IMainApplication
            val response = localStore.registerDevice(
                profileRepository.data.first().accessToken,
                application.appConfig.getStringConfig("apigee_client_id"),
                macAddress, serialNumber)
            if (response is Result.Error) {
                trackApiError("v1/map/ciq/router/factoryinfo/send", response)
            }
            factoryInfoState.value = response
        }
    }

    /**
     * Registration variant used when sso_login is true; it sends the profile's token and no client
     * id.
     */
    fun sendRouterFactoryInfoV2(macAddress: String, serialNumber: String) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            factoryInfoState.value = Result.Loading()
            val response = localStore.register(profileRepository.data.first().token, macAddress, serialNumber)
            if (response is Result.Error) {
                trackApiError("map/v2/mobile/router/factoryinfo/send", response)
            }
            factoryInfoState.value = response
        }
    }

    /**
     * Loading is set before the coroutine starts, so observers see it at once. The request carries
     * the profile email and a DeviceInfo built from the stored FCM token, the locale country, the
     * profile deviceId as device name and the package name as app name.
     */
    fun generateSsoToken() {
        if (!isNetworkAvailable()) return
        ssoState.value = Result.Loading()
        viewModelScope.launch {
            val authRequest = GenerateTokenModel()

            val items = profileRepository.data.first()
            val deviceNm = items.deviceId
            val deviceToken = (application as IMainApplication).keyValueStore.get("key.fcm.token")
            // The locale's country code fills the model slot, for example "US" for an en-US
            // configuration.
            val model = application.resources.getConfiguration().locale.country
            val fcmToken = deviceToken
            val deviceType = "android"
            val deviceId = "11111"
            val deviceName = if (deviceNm.isEmpty()) "" else deviceNm
            val packageName = application.packageName
            val appName = packageName
            val deviceInfo = DeviceInfo(fcmToken, deviceType, deviceId, model, deviceName, appName)

            val email = profileRepository.data.first().email
            authRequest.email = email
            authRequest.mobileDevice = deviceInfo

            // The bearer header uses the environment config's authorizeToken, not any token from
            // the user's profile.
            val environmentConfig = DeviceInfoHelper.getEnvironmentUrl(application)
            val authorizeToken = environmentConfig.authorizeToken
            val result = repository.submitWithAuth(
                authRequest,
                "Bearer $authorizeToken"
            )
            // Authorization is stored with a "Bearer " prefix, which string concatenation turns
            // into "Bearer null" when loginResponse is null. Password and location are carried
            // over from the current profile, and the two booleans use == true so a null response
            // gives false.
            if (result is Result.Success) {
                val loginResponse = result.data as LoginResponse?

                val response: AuthResult.TokenResponse = AuthResult.TokenResponse.newBuilder()
                    .setSpId(loginResponse?.spId)
                    .setEmail(loginResponse?.email)
                    .setAuthorization("Bearer " + loginResponse?.token)
                    .setUserId(loginResponse?.userId)
                    .setDeviceId(loginResponse?.deviceId)
                    .setEmail(loginResponse?.email)
                    .setReferrer(loginResponse?.referrer)
                    .setOnboarded(true)
                    .setPassword(profileRepository.data.first().password)
                    .setLocation(profileRepository.data.first().location)
                    .setAccessToken(loginResponse?.accessToken)
                    .setIsManagedDevice(loginResponse?.isBradavoDevice == true)
                    .setMigrated(loginResponse?.isMigrated == true)
                    .build()

                // Runs before ssoState is published further down.
                profileRepository.applyProto(response)

                val cacheStore = (application as IMainApplication).cacheStore
                // cacheStore keeps the tokens without the Bearer prefix; a null token is stored as
                // the text "null" by toString.
                cacheStore.put("AUTHORIZATION", loginResponse?.token.toString())
                cacheStore.put("ACCESS_TOKEN", loginResponse?.accessToken.toString())
            }
            if (result is Result.Error) {
                trackApiError("map/v3/mobile/account/sso/generateToken", result)
            }
            ssoState.value = result
        }
    }

    /**
     * Each call returns a fresh read-only view over the same featureAvailabilityState, so all
     * views report the same values.
     */
    fun getFeatureAvailabilityFlow(): StateFlow<Result<*>> {
        return featureAvailabilityState.asStateFlow()
    }

    fun getFormState(): RouterSetupFormState = formState.value


    fun getSsoStateFlow(): StateFlow<Result<*>> = ssoStateFlow

    fun getNetworkStateFlow(): StateFlow<Boolean> {
        return networkStateFlow
    }

    fun getFactoryInfoFlow(): StateFlow<Result<*>> {
        return factoryInfoState.asStateFlow()
    }

    /**
     * Credentials come from the caller, not from the profile, so the caller must already hold a
     * valid clientId, accessToken and userId.
     */
    fun sendSubscriberInfo(clientId: String, accessToken: String, userId: String) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            subscriberState.value = Result.Loading()

            val response = repository.fetchUserInfo(clientId, accessToken, userId)

            if (response is Result.Success) {
                val subscriberInfo = response.data as RouterSubscriberInfoModel?
                profileRepository.setLanguage(subscriberInfo?.orgId.toString())
                profileRepository.setTheme(subscriberInfo?.fsan.toString())
                profileRepository.setSession(subscriberInfo?.subscriberId.toString())
                profileRepository.setTimezone(subscriberInfo?.spId.toString())
            }
            if (response is Result.Error) {
                trackApiError("v1/ciq/device/router/subscriber", response)
            }
            subscriberState.value = response
        }
    }

    fun getSubscriberStateFlow() = subscriberStateFlow

    /**
     * Loading is set before the launch. Without a non-empty spId in the profile, it publishes
     * Error(-1) and makes no network call.
     */
    fun fetchWhitelabelInfo() {
        if (!isNetworkAvailable()) return
        whitelabelState.value = Result.Loading()
        viewModelScope.launch {
            val spId = profileRepository.data.first().spId
            if (spId.isNotEmpty() && spId.length > 0) {
                val token = profileRepository.data.first().token
                val result = repository.getSpToken(token, spId)
                if (result is Result.Success) {
                    val setting = result.data as SpTokenResponse?
                    if (setting != null) {
                        // Branding is applied only when the service reports it as enabled; a
                        // success with null data or isEnabled false still publishes the result and
                        // leaves the profile unchanged.
                        if (setting.isEnabled) {
                            val icon = setting.appIcon.toString()
                            val appIcon = downloadLogo(icon, "appIcon")
                            // downloadLogo may return null, in which case an empty string is
                            // stored. The same holds for the logo below, where a null branding
                            // yields the URL text "null".
                            profileRepository.setAvatarUrl(if (appIcon == null) "" else appIcon)
                            val themeInfo = setting.branding
                            val appLogo = downloadLogo(themeInfo?.logo.toString(), "appLogo")
                            profileRepository.setUsername(if (appLogo == null) "" else appLogo)
                            profileRepository.setDisplayName(setting.displayName.toString())
                            profileRepository.setRegion(themeInfo?.primaryColor.toString())
                        }
                    }
                }
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/whitelabel/info", result)
                }
                // Published for success and error alike, after any profile writes above.
                whitelabelState.value = result
            } else {
                whitelabelState.value = Result.Error(-1, "spid not available")
            }
        }
    }

    fun getWhitelabelStateFlow() = whitelabelStateFlow

    /**
     * Password login that fills the same ssoState and token stores as generateSsoToken; it reuses
     * the same DeviceInfo construction and adds the stored password.
     */
    fun authenticate() {
        if (!isNetworkAvailable()) return
        ssoState.value = Result.Loading()
        viewModelScope.launch {
            val items = profileRepository.data.first()
            val deviceNm = items.deviceId

            val deviceToken = (application as IMainApplication).keyValueStore.get("key.fcm.token")
            val model = application.resources.getConfiguration().locale.country
            val fcmToken = deviceToken
            val deviceType = "android"
            val deviceId = "11111"
            val deviceName = if (deviceNm.isEmpty()) "" else deviceNm
            val packageName = application.packageName
            val appName = packageName
            val deviceInfo = DeviceInfo(fcmToken, deviceType, deviceId, model, deviceName, appName)

            val email = profileRepository.data.first().email
            val password = profileRepository.data.first().password

            val loginModel = LoginRegistrationInputModel(email, password, "", "", deviceInfo)
            // Called with the stored location before the client credentials are read and the login
            // request is sent.
            loadServerConfig(profileRepository.data.first().location)

            val application = this@RouterSetupViewModel.application as IMainApplication
            val clientId = application.appConfig.getStringConfig("apigee_client_id")
            val clientSecret = application.appConfig.getStringConfig("apigee_client_secret")
            // Client id and secret both come from appConfig, not from the profile.
            val response = repository.login(loginModel, clientId, clientSecret)
            if (response is Result.Success) {
                val loginResponse = response.data as LoginResponse?

                val tokenResponse: AuthResult.TokenResponse = AuthResult.TokenResponse.newBuilder()
                    .setSpId(loginResponse?.spId)
                    .setEmail(loginResponse?.email)
                    .setAuthorization("Bearer " + loginResponse?.token)
                    .setUserId(loginResponse?.userId)
                    .setDeviceId(loginResponse?.deviceId)
                    .setEmail(loginResponse?.email)
                    .setReferrer(loginResponse?.referrer)
                    .setOnboarded(true)
                    .setPassword(profileRepository.data.first().password)
                    .setLocation(profileRepository.data.first().location)
                    .setAccessToken(loginResponse?.accessToken)
                    .setIsManagedDevice(loginResponse?.isBradavoDevice == true)
                    .setMigrated(loginResponse?.isMigrated == true)
                    .build()

                profileRepository.applyProto(tokenResponse)

                val cacheStore = (this@RouterSetupViewModel.application as IMainApplication).cacheStore
                cacheStore.put("AUTHORIZATION", loginResponse?.token.toString())
                cacheStore.put("ACCESS_TOKEN", loginResponse?.accessToken.toString())
            }
            if (response is Result.Error) {
                trackApiError("v1/ciq/authentication/token", response)
            }
            ssoState.value = response
        }
    }

    fun setFormState(state: RouterSetupFormState) {
        formState.value = state
    }

    /**
     * The form is reset first so stale errors and preflight state clear. Validation runs model,
     * then MAC, then serial, and stops at the first failure with Error(100, message). For example,
     * with a failing model and a failing MAC, only routerModelError is filled and no request is
     * sent.
     */
    fun startSetup(context: Context) {
        resetForm()
        // validate Router Model
        if (!validateRouterModel()) {
            // The UiText is resolved against the application, so the flow carries a plain string.
            preflightState.value = Result.Error(100, getFormState().routerModelError.asString(application))
            return
        }
        // validate MAC address
        if (!validateMacAddress()) {
            preflightState.value = Result.Error(100, getFormState().macAddressError.asString(application))
            return
        }
        // validate serial number
        if (!validateSerialNumber()) {
            preflightState.value = Result.Error(100, getFormState().serialNumberError.asString(application))
            return
        }
        val application = this.application as IMainApplication
        // true selects the v2 registration, which uses the profile token, and false selects v1,
        // which uses accessToken plus the client id.
        val isSsoEnabled = application.appConfig.getBoolConfig("sso_login")
        if (isSsoEnabled) {
            sendRouterFactoryInfoV2(getFormState().macAddress, getFormState().serialNumber)
        } else {
            sendRouterFactoryInfo(getFormState().macAddress, getFormState().serialNumber)
        }
    }

    /**
     * Replaces the three inputs together and keeps the current error texts.
     */
    fun updateFormInput(macAddress: String, serialNumber: String, routerIndex: Int) {
        setFormState(getFormState().copy(macAddress = macAddress, serialNumber = serialNumber, routerModelIndex = routerIndex))
    }

    /**
     * The errorMessage is stored on success as well, so a passing value overwrites an earlier
     * error; only this field's error changes.
     */
    fun validateMacAddress(): Boolean {
        val result = macValidator.validate(getFormState().macAddress)
        setFormState(getFormState().copy(macAddressError = result.errorMessage))
        return result.successful
    }

    /**
     * Validates the stored routerModelIndex, which defaults to -1 until updateFormInput sets it.
     */
    fun validateRouterModel(): Boolean {
        val result = modelValidator.validate(getFormState().routerModelIndex)
        setFormState(getFormState().copy(routerModelError = result.errorMessage))
        return result.successful
    }

    /**
     * Same pattern as the MAC check, applied to the serial number.
     */
    fun validateSerialNumber(): Boolean {
        val result = serialValidator.validate(getFormState().serialNumber)
        setFormState(getFormState().copy(serialNumberError = result.errorMessage))
        return result.successful
    }

    /**
     * Inputs default to empty strings and index -1. Errors are kept as UiText so they can be
     * turned into text with a context when shown or published.
     */
    data class RouterSetupFormState(
        val macAddress: String = "",
        val macAddressError: UiText = UiText.DynamicString(""),
        val serialNumber: String = "",
        val serialNumberError: UiText = UiText.DynamicString(""),
        val routerModelIndex: Int = -1,
        val routerModelError: UiText = UiText.DynamicString("")
    )
}
