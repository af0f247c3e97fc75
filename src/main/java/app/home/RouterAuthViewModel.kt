/*
 * Drives a router-account onboarding form and the login and white-label requests around it, on top
 * of AuthViewModel. Each network action first reads a connectivity flag from the application's
 * internal cache and stops if it is false. Otherwise it launches a coroutine in viewModelScope,
 * sends any Result.Error to trackApiError and publishes the final Result on its own StateFlow. A
 * successful login builds an AuthResult.TokenResponse, applies it to profileRepository and copies
 * the token and access token into the internal cache. The account field is held in Compose state
 * and is validated on every change and again on submit.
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
import app.auth.AuthResult
import app.di4.AppInitializer
import app.network.error.Result
import app.validation.UiText
import app.validation3.RequiredValidator
import auth.model.DeviceInfo
import auth.model.GenerateTokenModel
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.SpTokenResponse
import com.bradavo.baseui.helpers.DeviceInfoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RouterAuthViewModel(application: Application) : AuthViewModel(application) {

    private val app: Application = application

    private val dashboardRepository = DashboardRepository(application)
    private val authApi: AuthApi = AppInitializer.networkClient

    /**
     * Holds the account text and its error. It is read through formStateValue and replaced whole
     * by setFormState, so a copy taken before a later setFormState call no longer matches the
     * current state.
     */
    private val formState = mutableStateOf(RouterAuthenticationFormState())

    private val accountValidator = RequiredValidator()

    /**
     * Each operation has its own MutableStateFlow, starting at Result.Initial and exposed
     * read-only through the getters below. loginSso and fetchAuthToken both write ssoResult, so
     * whichever finishes last sets the value observers see.
     */
    private val ssoResult = MutableStateFlow<Result<*>>(Result.Initial())
    private val ssoResultFlow: StateFlow<Result<*>> = ssoResult.asStateFlow()
    private val whitelabelResult = MutableStateFlow<Result<*>>(Result.Initial())
    private val whitelabelResultFlow: StateFlow<Result<*>> = whitelabelResult.asStateFlow()
    private val routerSetupResult = MutableStateFlow<Result<*>>(Result.Initial())
    private val thirdPartyRouterInfoResult = MutableStateFlow<Result<*>>(Result.Initial())
    private val thirdPartyRouterInfoFlow: StateFlow<Result<*>> = thirdPartyRouterInfoResult.asStateFlow()
    private val featureAvailabilityResult = MutableStateFlow<Result<*>>(Result.Initial())
    private val onboardingResult = MutableStateFlow<Result<*>>(Result.Initial())

    /**
     * Starts as true, so networkStateOut reports the network as available until checkNetworkState
     * first reads the cache.
     */
    private val networkState = MutableStateFlow(true)
    private var networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()

    val formStateValue: RouterAuthenticationFormState
        get() {
            return formState.value
        }

    sealed class RouterAuthEvent {
        data class AccountChanged(val account: String) : RouterAuthEvent()
    }

    init {
        // Registers these flows with the base class under fixed keys. This runs after the property
        // initializers above, so every flow named here already exists. onboardingResult and the
        // network flag are not registered.
        collectFlowsToStore(
            "ROUTER_SETUP" to routerSetup,
            "THIRD_PARTY_ROUTER_INFO" to thirdPartyRouterInfoFlow,
            "LOGIN_RESULT" to ssoResultFlow,
            "WHITELABEL_RESULT" to whitelabelResultFlow,
            "FEATURE_AVAILABILITY" to getFeatureAvailability(),
        )
    }

    /**
     * Copies the cached boolean into networkState so that observers of networkStateOut see it,
     * then returns it. When it is false, the calling method returns at once and leaves its result
     * flow unchanged, with no Loading and no Error.
     */
    private fun checkNetworkState(): Boolean {
        networkState.value = (app as IMainApplication).getInternalCache()
            .getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Sets only the exposed flag. The next checkNetworkState call overwrites it from the cache.
     */
    fun markNetworkAvailable() {
        networkState.value = true
    }

    /**
     * Clears the account error and the onboarding result before a new submission but keeps the
     * account text.
     */
    private fun resetState() {
        setFormState(formStateValue.copy(accountError = UiText.DynamicString("")))
        onboardingResult.value = Result.Initial()
    }

    fun fetchFeatureAvailability() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            // Loading is set inside the coroutine here, while loginSso, fetchAuthToken and
            // fetchWhitelabelInfo set it before launching.
            featureAvailabilityResult.value = Result.Loading()
            val result = dashboardRepository.loadAvailability(
                profileRepository.data.first().token, false
            )
            if (result is Result.Error) trackApiError("map/v1/mobile/feature/availability", result)
            featureAvailabilityResult.value = result
        }
    }

    fun sendRouterOnboarding(account: String) {
        if (!checkNetworkState()) return

        viewModelScope.launch {
            routerSetupResult.value = Result.Loading()
            val internalCache = (app as IMainApplication).getInternalCache()
            // Links the account using the stored session token and the organisation, MAC address
            // and serial number saved as strings in the internal cache. The outcome goes to
            // routerSetupResult, not onboardingResult.
            val result = dashboardRepository.linkAccount(
                profileRepository.data.first().token,
                account,
                internalCache.getString("RUNTIME_STATE_ORG"),
                internalCache.getString("RUNTIME_STATE_MAC_ADDRESS"),
                internalCache.getString("RUNTIME_STATE_SERIAL_NUMBER")
            )
            if (result is Result.Error) trackApiError("map/v2/mobile/router/secure/onboarding/send", result)
            routerSetupResult.value = result
        }
    }

    fun loginSso() {
        if (!checkNetworkState()) return

        // Set synchronously before the launch, so observers see Loading as soon as this method
        // returns.
        ssoResult.value = Result.Loading()
        viewModelScope.launch {
            var loginResponse: LoginResponse? = null
            val generateToken = GenerateTokenModel()
            val secondaryToken = profileRepository.data.first().deviceId
            // Device details sent with the request: the push token from the data store, the
            // platform name, a fixed string, the country of the current locale, the stored device
            // id and the package name.
            val deviceInfo = DeviceInfo(
                (app as IMainApplication).getDataStore().get("key.fcm.token"),
                "android",
                "11111",
                app.resources.configuration.locale.country,
                if (secondaryToken.isEmpty()) "" else secondaryToken,
                app.packageName
            )
            val urlEmailId = profileRepository.data.first().email
            generateToken.email = urlEmailId
            generateToken.mobileDevice = deviceInfo
            val vars = DeviceInfoHelper.getEnvironmentUrl(app)
            // The Authorization header is built from the authorize token of the environment
            // returned by DeviceInfoHelper, not from the user's session token.
            val result = authApi.submitWithAuth(
                generateToken,
                "Bearer " + vars.authorizeToken
            )
            // Only a success updates the stored profile. The token is saved with a "Bearer "
            // prefix, and the password and location are carried over from the current profile.
            if (result is Result.Success<*>) {
                loginResponse = result.data as LoginResponse?
                val response = AuthResult.TokenResponse.newBuilder()
                    .setSpId(loginResponse?.spId)
                    .setEmail(loginResponse?.email)
                    .setToken("Bearer " + loginResponse?.token)
                    .setUserId(loginResponse?.userId)
                    .setDeviceId(loginResponse?.deviceId)
                    .setEmail(loginResponse?.email)
                    .setReferrer(loginResponse?.referrer)
                    .setIsLoggedIn(true)
                    .setPassword(
                        profileRepository.data.first().password
                    )
                    .setLocation(profileRepository.data.first().location)
                    .setAccessToken(loginResponse?.accessToken)
                    .setIsManagedDevice(loginResponse?.isBradavoDevice == true)
                    .setIsMigrated(loginResponse?.isMigrated == true)
                    .build()
                profileRepository.applyProto(response)
                val internalCache = (app as IMainApplication).getInternalCache()
                // The cache receives the raw token without the prefix. toString on a null value
                // stores the text "null".
                internalCache.put("AUTHORIZATION", loginResponse?.token.toString())
                internalCache.put("ACCESS_TOKEN", loginResponse?.accessToken.toString())
            }
            if (result is Result.Error) trackApiError("map/v3/mobile/account/sso/generateToken", result)
            // Every outcome is published, including a Success whose data was null.
            ssoResult.value = result
        }
    }

    /**
     * Password-based counterpart of loginSso. It sends the stored email and password with the
     * client id and secret taken from remote config, and writes its result to the same ssoResult
     * flow.
     */
    fun fetchAuthToken() {
        if (!checkNetworkState()) return

        ssoResult.value = Result.Loading()
        viewModelScope.launch {
            var loginResponse: LoginResponse? = null
            val secondaryToken = profileRepository.data.first().deviceId
            val device = DeviceInfo(
                (app as IMainApplication).getDataStore().get("key.fcm.token"),
                "android",
                "11111",
                app.resources.configuration.locale.country,
                if (secondaryToken.isEmpty()) "" else secondaryToken,
                app.packageName
            )
            val email = profileRepository.data.first().email
            val password = profileRepository.data.first().password
            val inputModel = LoginRegistrationInputModel(email, password, "", "", device)
            val accountUrl = profileRepository.data.first().location
            // Called with the stored location before the login request is sent.
            loadServerConfig(accountUrl)
            val result = authApi.login(
                inputModel,
                (app as IMainApplication).getRemoteConfig().getStringConfig(
                    "apigee_client_id"
                ),
                (app as IMainApplication).getRemoteConfig()
                    .getStringConfig("apigee_client_secret")
            )
            if (result is Result.Success<*>) {
                loginResponse = result.data as LoginResponse?
                val response = AuthResult.TokenResponse.newBuilder()
                    .setSpId(loginResponse?.spId)
                    .setEmail(loginResponse?.email)
                    .setToken("Bearer " + loginResponse?.token)
                    .setUserId(loginResponse?.userId)
                    .setDeviceId(loginResponse?.deviceId)
                    .setEmail(loginResponse?.email)
                    .setReferrer(loginResponse?.referrer)
                    .setIsLoggedIn(true)
                    .setPassword(
                        profileRepository.data.first().password
                    )
                    .setLocation(profileRepository.data.first().location)
                    .setAccessToken(loginResponse?.accessToken)
                    .setIsManagedDevice(loginResponse?.isBradavoDevice == true)
                    .setIsMigrated(loginResponse?.isMigrated == true)
                    .build()
                profileRepository.applyProto(response)
                val internalCache = (app as IMainApplication).getInternalCache()
                internalCache.put("AUTHORIZATION", loginResponse?.token.toString())
                internalCache.put("ACCESS_TOKEN", loginResponse?.accessToken.toString())
            }
            if (result is Result.Error) trackApiError("v1/ciq/authentication/token", result)
            ssoResult.value = result
        }
    }

    fun getFeatureAvailability(): StateFlow<Result<*>> = featureAvailabilityResult.asStateFlow()

    val ssoResultState: StateFlow<Result<*>> get() = ssoResultFlow
    val networkStateOut: StateFlow<Boolean> get() = networkStateFlow
    val routerSetup: StateFlow<Result<*>> get() = routerSetupResult.asStateFlow()
    val thirdPartyRouterInfo: StateFlow<Result<*>> get() = thirdPartyRouterInfoFlow
    val onboardingResultState: StateFlow<Result<*>> get() = onboardingResult.asStateFlow()
    val whitelabelResultState: StateFlow<Result<*>> get() = whitelabelResultFlow

    /**
     * Fetches white-label settings for the stored spId and, when they are enabled, saves branding
     * into profileRepository.
     */
    fun fetchWhitelabelInfo() {
        if (!checkNetworkState()) return

        whitelabelResult.value = Result.Loading()
        viewModelScope.launch {
            var whitelabelResource: SpTokenResponse? = null
            val spId = profileRepository.data.first().spId
            // Without an spId, no request is made and Error(-1, "spid not available") is
            // published.
            if (spId.isNotEmpty() && spId.length > 0) {
                val result = authApi.getSpToken(
                    profileRepository.data.first().token,
                    spId
                )
                if (result is Result.Success<*>) {
                    whitelabelResource = result.data as SpTokenResponse?
                }
                // Branding is applied only when the response parsed and isEnabled is true. A
                // Success with branding disabled is still published unchanged below.
                if (whitelabelResource != null && whitelabelResource.isEnabled) {
                    val appIcon = downloadLogo(
                        whitelabelResource.appIcon.toString(),
                        "appIcon"
                    )
                    // Stores what downloadLogo returns for the icon, or an empty string when it
                    // returns null. The logo result goes through setUsername in the same way, and
                    // the primary colour through setRegion.
                    profileRepository.setAvatarUrl(appIcon ?: "")
                    val appLogo = downloadLogo(
                        whitelabelResource.branding?.logo.toString(),
                        "appLogo"
                    )
                    profileRepository.setUsername(appLogo ?: "")
                    profileRepository.setDisplayName(whitelabelResource.displayName.toString())
                    profileRepository.setRegion(
                        whitelabelResource.branding?.primaryColor.toString()
                    )
                }
                if (result is Result.Error) trackApiError("map/v1/mobile/whitelabel/info", result)
                whitelabelResult.value = result
            } else {
                whitelabelResult.value = Result.Error(-1, "spid not available")
            }
        }
    }

    /**
     * An empty account with an empty error message is the starting state. resetState returns the
     * error to that empty value.
     */
    data class RouterAuthenticationFormState(
        val account: String = "",
        val accountError: UiText = UiText.DynamicString("")
    )

    fun handleEvent(event: RouterAuthEvent) {
        when (event) {
            is RouterAuthEvent.AccountChanged -> {
                // The new text is stored before validating, so the error reflects the text just
                // typed.
                setFormState(formStateValue.copy(account = event.account))
                validateAccount()
            }
        }
    }

    fun setFormState(state: RouterAuthenticationFormState) {
        formState.value = state
    }

    /**
     * When validation fails, the form's error text is resolved with the given context and
     * published as Error(100, message) on onboardingResult. When validation passes, the onboarding
     * request starts, and its result appears on routerSetup instead.
     */
    fun submitAccount(context: Context) {
        resetState()
        if (!validateAccount()) {
            onboardingResult.value = Result.Error(
                100,
                formStateValue.accountError.asString(context)
            )
        } else {
            sendRouterOnboarding(formStateValue.account)
        }
    }

    /**
     * Like submitAccount, but a failed validation publishes nothing. The error shows only through
     * the form state.
     */
    fun continueOnboarding() {
        resetState()
        if (!validateAccount()) {
            validateAccount()
        } else {
            sendRouterOnboarding(formStateValue.account)
        }
    }

    fun onAccountChanged(account: String) {
        handleEvent(RouterAuthEvent.AccountChanged(account))
    }

    /**
     * Writes the validator's errorMessage into the form state on every call, whether validation
     * passed or failed. setFormState returns Unit, so run only sequences the write before
     * returning the success flag.
     */
    fun validateAccount(): Boolean {
        val accountResult = accountValidator.validate(formStateValue.account)
        return setFormState(
            formStateValue.copy(
                accountError = accountResult.errorMessage
            )
        ).run {
            accountResult.successful
        }
    }
}
