/*
 * Runs the login screen: it holds the form in Compose state, validates it, and sends login,
 * password reset, subscriber, whitelabel and locale requests through AuthApi, with each outcome on
 * its own StateFlow. Each request method first reads the cached network flag and returns without
 * touching its flow when offline. Otherwise it sets Loading, works inside viewModelScope, saves
 * success data to profileRepository, reports Error results through trackApiError, and then emits
 * the result. Form edits go through handleEvent, which copies userInfo and reruns the matching
 * validator, and validityFlags mirrors the latest email and password verdicts. submitLogin and
 * submitRegistration build the request from userInfo plus device data and pass it to login, while
 * updateApiLanguage ends by calling fetchWhitelabelInfo.
 */
package app.login

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.api.endpoint.AuthApi
import app.auth.AuthViewModel as BaseAuthViewModel
import app.core.ICoreApplication
import app.di4.AppInitializer
import app.input.validation.FormatValidator
import app.input.validation.NameValidator
import app.login.MainState as LoginState
import auth.model.SpTokenResponse as ExperienceViewModel
import app.network.error.Result
import app.prefs.LocaleHelper
import app.auth.AuthResult.TokenResponse
import auth.model.DeviceInfo
import auth.model.LocaleRequestModel
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.RouterSubscriberInfoModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * ViewModel responsible for managing authentication logic.
 *
 * Handles:
 * - User input (email, password, location)
 * - Login, signup, and password reset flows
 * - Fetching user-specific data (whitelabel, subscriber info, locale)
 * - Input validation and network state handling
 *
 * Internally uses the profile repository and [AuthApi] for persistence and API calls.
 *
 */
class AuthViewModel(application: Application) : BaseAuthViewModel(application) {

    /**
     * Kept as a property so methods can cast it to ICoreApplication and reach cacheStore,
     * keyValueStore, configStore and sessionStore.
     */
    private val application: Application = application

    // ---------------------------------------------------------------------
    // Dependencies
    // ---------------------------------------------------------------------

    /** API abstraction for authentication, password reset, whitelabel, locale and subscriber endpoints */
    private val repository: AuthApi = AppInitializer.getInstance().networkClient

    /**
     * Start as "en" and "en_US" and change only in updateApiLanguage's fallback branch, when no
     * locale is stored under "LANGUAGE_COMMAND_IQ".
     */
    var language: String = "en"
    var country: String = "en_US"

    var primaryFlag: Boolean = false
    var secondaryFlag: Boolean = false

    // ---------------------------------------------------------------------
    // State flows
    // ---------------------------------------------------------------------

    /** Result of a password reset request */
    private val _resetPasswordState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * resetStates does not touch this flow, so a finished reset result stays until the next
     * resetPassword call.
     */
    val resetPasswordFlow: StateFlow<Result<*>> = _resetPasswordState.asStateFlow()

    /** Result of a login request */
    private val _loginState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Gets Loading and the API result from login, and also Error code 100 with a localized message
     * when submitLogin validation fails.
     */
    val loginFlow: StateFlow<Result<*>?> = _loginState.asStateFlow()

    /** Result of the whitelabel info request */
    private val _whitelabelState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Also gets Error(-1, "spid not available") when no spId is stored, and in that case no
     * request is sent.
     */
    val whitelabelFlow: StateFlow<Result<*>> = _whitelabelState.asStateFlow()

    /** Locale update response */
    private val _localeState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Stays unchanged when updateApiLanguage resolves to en_US, because that path skips the server
     * call.
     */
    val localeFlow: StateFlow<Result<*>> = _localeState.asStateFlow()

    /** Subscriber info from router */
    private val _subscriberState = MutableStateFlow<Result<*>>(Result.Initial())
    val subscriberFlow: StateFlow<Result<*>> = _subscriberState.asStateFlow()

    /** Entire form state used by the UI (Compose bindings) */
    private val _userInfoState = mutableStateOf(LoginState())
    /**
     * Backed by Compose mutable state, so every replacement recomposes readers. Each change
     * assigns a copy, which gives a new object each time.
     */
    var userInfo: LoginState
        get() = _userInfoState.value
        set(value) { _userInfoState.value = value }

    /** Track valid/invalid state of form fields */
    val validityFlags: MutableList<Boolean> = MutableList(2) { it == 0 }

    /**
     * Checks userInfo.email in validateEmail; its errorMessage and successful values are copied
     * into userInfo and validityFlags[0].
     */
    private val emailValidator = NameValidator()
    /**
     * Checks userInfo.password in validatePassword, which feeds passwordError and
     * validityFlags[1].
     */
    private val passwordValidator = FormatValidator()

    /** Tracks current network connectivity status */
    private val _networkState = MutableStateFlow(true)
    /**
     * Each request method overwrites this from the cache before it runs, so markNetworkAvailable
     * only holds until the next check.
     */
    val networkFlow: StateFlow<Boolean> = _networkState.asStateFlow()

    /**
     * Runs in the constructor, so the stored email and location are in userInfo before the UI
     * first reads it.
     */
    init {
        loadUserInfo()
    }

    /**
     * Copies the cached "NETWORK_CURRENT_STATE" flag into networkFlow and returns it. If the
     * stored value is not a Boolean, the cast throws.
     */
    private fun refreshNetworkState():Boolean{
        _networkState.value = (application as ICoreApplication).cacheStore.get(
            "NETWORK_CURRENT_STATE"
        ) as Boolean
        return _networkState.value
    }

    /**
     * Blocks the calling thread while it reads the first emission of profileRepository.data twice.
     * Example: with an empty stored location, isTidewaterApp false and isSecondaryBrandApp true,
     * the location becomes "Canada". The Tidewater check wins when both are true.
     */
    private fun loadUserInfo() {
        runBlocking {
            val current = userInfo
            val email = profileRepository.data.first().email
            // Falls back to the brand's default location when none is stored
            val location = profileRepository.data.first().location.ifEmpty {
                if(isTidewaterApp()) "Switzerland" else if(isSecondaryBrandApp()) "Canada" else "USA"
            }

            userInfo = current.copy(
                email = email,
                location = location
            )
        }
    }

    /**
     * Blocks while it reads the profile. The local named country holds the stored deviceId and is
     * sent as callingLocale; ifEmpty with "" returns the same string either way. As a side effect,
     * the FCM token from keyValueStore is copied into sessionStore under "FCM". deviceLocale is
     * the resources' locale country code, for example "US".
     */
    private fun buildAuthRequest(email: String, password: String): LoginRegistrationInputModel {
        return runBlocking {
            val country = profileRepository.data.first().deviceId
            val fcmToken = (application as ICoreApplication).keyValueStore.get("key.fcm.token")
            (application as ICoreApplication).sessionStore.put("FCM", fcmToken)
            val deviceLocale = application.resources.configuration.locale.country
            val callingLocale = country.ifEmpty { "" }
            return@runBlocking LoginRegistrationInputModel(
                email,
                password,
                "",
                "",
                DeviceInfo(
                    fcmToken,
                    "android",
                    "11111",
                    deviceLocale,
                    callingLocale,
                    application.packageName
                )

            )
        }
    }

    // ---------------------------------------------------------------------
    // State Reset
    // ---------------------------------------------------------------------

    /** Resets the login, whitelabel and locale states to their initial value */
    fun resetStates() {
        // The reset-password and subscriber flows keep their values.
        _loginState.value = Result.Initial()
        _whitelabelState.value = Result.Initial()
        _localeState.value = Result.Initial()
    }

    fun markNetworkAvailable() {
        // The next refreshNetworkState call replaces this value with the cached flag.
        _networkState.value = true
    }

    /** Terms and privacy acceptance, as the login screen's result collectors mark them */
    private val _termsAccepted = mutableStateOf(false)
    private val _privacyAccepted = mutableStateOf(false)

    fun setTermsAccepted(accepted: Boolean) {
        _termsAccepted.value = accepted
    }

    fun setPrivacyAccepted(accepted: Boolean) {
        _privacyAccepted.value = accepted
    }

    // ---------------------------------------------------------------------
    // Auth Actions (API Calls)
    // ---------------------------------------------------------------------

    /**
     * Sends a password reset request to the provided [email].
     * Updates [_resetPasswordState] with the result.
     */
    fun resetPassword(email: String) {
        // When offline it returns before Loading is set, so the flow keeps its previous value.
        if(!refreshNetworkState()) return
        _resetPasswordState.value = Result.Loading()
        viewModelScope.launch {
            // Awaited inside the coroutine, so it finishes before sendEmail is issued.
            loadServerConfig(userInfo.location)
            val res = (repository.sendEmail(email))
            // Errors are reported under the endpoint path, and the result is emitted whatever its
            // type.
            if(res is Result.Error) trackApiError("map/v1/mobile/account/reset", res)
            _resetPasswordState.value = res
        }
    }

    /**
     * Fetches subscriber info from router, persists relevant data, and updates [_subscriberState].
     */
    fun fetchSubscriber() {
        if(!refreshNetworkState()) return
        _subscriberState.value = Result.Loading()
        viewModelScope.launch {
            // spId comes from the "apigee_client_id" config, device from the stored accessToken,
            // and email from the stored userId.
            val spId = (application as ICoreApplication).configStore.getStringConfig("apigee_client_id")
            val device = profileRepository.data.first().accessToken
            val email = profileRepository.data.first().userId
            val res = repository.fetchUserInfo(spId, device,
                email)
            when (res) {
                is Result.Success -> {
                    // If data is null, each toString below yields the text "null", and that text
                    // is what gets saved. For example, setLanguage receives "null".
                    val data = (res.data as RouterSubscriberInfoModel?)
                    profileRepository.setLanguage(data?.orgId.toString())
                    profileRepository.setTheme(data?.fsan.toString())
                    profileRepository.setSession(data?.subscriberId.toString())
                    profileRepository.setTimezone(data?.spId.toString())
                }
                else -> Unit
            }

            if(res is Result.Error) trackApiError("v1/ciq/device/router/subscriber", res)
            _subscriberState.value = res
        }
    }

    /**
     * Retrieves and applies whitelabel configuration for the logged-in service provider.
     */
    fun fetchWhitelabelInfo() {
        if(!refreshNetworkState()) return

        _whitelabelState.value = Result.Loading()
        viewModelScope.launch {
            // An empty spId skips the request and emits Error(-1) instead.
            val spId = profileRepository.data.first().spId

            if (spId.isNotEmpty()) {
                val device = profileRepository.data.first().accessToken
                val res = repository.getSpToken(device, spId)
                when (res) {
                    is Result.Success -> {
                        val data = (res.data as ExperienceViewModel?)
                        // A Success with null data, or with isEnabled false, is still emitted, but
                        // nothing is saved.
                        if (data != null && data.isEnabled) {
                            // The icon path goes to setAvatarUrl and the logo path to setUsername,
                            // with "" saved when downloadLogo returns null. A null branding gives
                            // the text "null" as the logo URL.
                            val appIcon = downloadLogo(data.appIcon.toString(), "appIcon")
                            profileRepository.setAvatarUrl(appIcon ?: "")
                            val appLogo = downloadLogo(data.branding?.logo.toString(), "appLogo")
                            profileRepository.setUsername(appLogo ?: "")
                            profileRepository.setDisplayName(data.displayName.toString())
                            profileRepository.setRegion(data.branding?.primaryColor.toString())
                        }
                    }

                    else -> Unit
                }
                if(res is Result.Error) trackApiError("map/v1/mobile/whitelabel/info", res)
                _whitelabelState.value = res
            } else {
                _whitelabelState.value = Result.Error(-1, "spid not available")
            }
        }
    }

    /** Called when the user selects a location. */
    fun onLocationSelected(location: String) {
        // Location has no validator, so the selection only updates userInfo.
        handleEvent(AuthEvent.LocationSelected(location))
    }

    /**
     * Performs login request with given [loginRegistrationInputModel].
     * Persists token and user data on success.
     */
    fun login(loginRegistrationInputModel: LoginRegistrationInputModel) {
        if(!refreshNetworkState()) return
        _loginState.value = Result.Loading()
        viewModelScope.launch {
            loadServerConfig(userInfo.location)
            // The client id and secret are read from configStore on every login and passed with
            // the request model.
            val clientId = (application as ICoreApplication).configStore.getStringConfig("apigee_client_id")
            val clientSecret = (application as ICoreApplication).configStore.getStringConfig("apigee_client_secret")
            val res = repository.login(loginRegistrationInputModel, clientId, clientSecret)
            when (res) {
                is Result.Success -> {
                    val data = (res.data as LoginResponse?)

                    // The token is stored with a "Bearer " prefix, so a null response gives
                    // "Bearer null". Password and location come from the form, not the response,
                    // and routerOnboarded is always true.
                    val profile = TokenResponse.newBuilder()
                        .setSpId(data?.spId)
                        .setEmail(data?.email)
                        .setToken("Bearer " + data?.token)
                        .setUserId(data?.userId)
                        .setDeviceId(data?.deviceId)
                        .setEmail(data?.email)
                        .setReferrer(data?.referrer)
                        .setRouterOnboarded(true)
                        .setPassword(userInfo.password)
                        .setLocation(userInfo.location)
                        .setAccessToken(data?.accessToken)
                        .setIsManagedDevice(data?.isBradavoDevice == true)
                        .setIsMigrated(data?.isMigrated == true)
                        .build()
                    // Applied before the cache writes, so the profile is updated even if later
                    // steps fail.
                    profileRepository.applyProto(profile)
                    val cacheMgr = (application as ICoreApplication).cacheStore
                    // The cache gets the raw token without the "Bearer " prefix under
                    // AUTHORIZATION, and the access token under ACCESS_TOKEN.
                    cacheMgr.put("AUTHORIZATION", data?.token.toString())
                    cacheMgr.put("ACCESS_TOKEN", data?.accessToken.toString())

                }

                else -> Unit
            }
            if(res is Result.Error) trackApiError("v1/ciq/authentication/token", res)
            _loginState.value = res
        }
    }

    // ---------------------------------------------------------------------
    // Event Handling
    // ---------------------------------------------------------------------

    /**
     * Central event dispatcher for form changes.
     * Updates relevant [userInfo] field and triggers validations when needed.
     */
    fun handleEvent(event: AuthEvent) {
        // Email and password changes revalidate at once, so their error text follows each edit.
        when (event) {
            is AuthEvent.EmailChanged -> {
                userInfo = userInfo.copy(email = event.email)
                validateEmail()
            }

            is AuthEvent.PasswordChanged -> {
                userInfo = userInfo.copy(password = event.password)
                validatePassword()
            }

            is AuthEvent.LocationSelected -> {
                userInfo = userInfo.copy(location = event.location)
            }
        }
    }

    // ---------------------------------------------------------------------
    // Locale & API Actions
    // ---------------------------------------------------------------------

    /**
     * Updates the user's selected locale via API and re-fetches whitelabel data afterward.
     */
    fun updateApiLanguage(currentApiLanguage: String) {
        if(!refreshNetworkState()) return
        viewModelScope.launch {
            // Matching ignores case, so "FR_ca" maps to ("fr", "fr_CA"). When the input matches
            // none and a locale is already stored, the result is en_US whatever was stored; for
            // example, stored "fr_CA" with input "it_IT" gives ("en", "en_US"). Only with no
            // stored locale is the system language used.
            val (lang, locale) = when (currentApiLanguage.lowercase()) {
                "fr_CA".lowercase() -> "fr" to "fr_CA"
                "es_US".lowercase() -> "es" to "es_US"
                "de_DE".lowercase() -> "de" to "de_DE"
                else -> {
                    val storedLocale = (application as ICoreApplication).keyValueStore.get("LANGUAGE_COMMAND_IQ")
                    if (storedLocale.isEmpty()) {
                        val defaultLocale = Resources.getSystem().configuration.locale.language.lowercase()
                        val pair = when (defaultLocale) {
                            "fr" -> "fr" to "fr_CA"
                            "es" -> "es" to "es_US"
                            "de" -> "de" to "de_DE"
                            else -> "en" to "en_US"
                        }
                        // These fields are updated only in this branch, and the chosen locale is
                        // saved so later calls take the stored-locale path.
                        language = pair.first
                        country = pair.second
                        (application as ICoreApplication).keyValueStore.put(
                            "LANGUAGE_COMMAND_IQ",
                            country
                        )
                        pair
                    } else {
                        "en" to "en_US"
                    }
                }
            }
            // English is applied locally without a server update
            if (locale == "en_US") {
                (application as ICoreApplication).keyValueStore.put("LANGUAGE_COMMAND_IQ","en_US")
                LocaleHelper.setLanguage(application, lang)
                fetchWhitelabelInfo()
                return@launch
            }
            // Loading is set only when a server update will follow.
            _localeState.value = Result.Loading()

            val accessToken = profileRepository.data.first().accessToken
            val remote = repository.updateNotificationSettings(
                accessToken,
                LocaleRequestModel(locale)
            )
            // The stored locale changes only on Success, so a failed update leaves the previous
            // value in place.
            if (remote is Result.Success) (application as ICoreApplication).keyValueStore.put(
                "LANGUAGE_COMMAND_IQ",
                locale
            )
            if(remote is Result.Error ) trackApiError("map/v2/mobile/setting/locale", remote)
            _localeState.value = remote

            // The language is applied and whitelabel data refetched whether or not the server
            // update succeeded.
            LocaleHelper.setLanguage(application, lang)
            // fetchWhitelabelInfo launches its own coroutine after its own network check, so this
            // coroutine does not wait for it.
            fetchWhitelabelInfo()
        }
    }

    // ---------------------------------------------------------------------
    // Validation + Submits
    // ---------------------------------------------------------------------


    /**
     * Validates form and initiates login request if all fields are valid.
     */
    fun submitLogin(context: Context) {
        // Email is checked first. If it fails, the method returns before the password is
        // validated, so passwordError keeps its old value.
        if (!validateEmail()) {
            _loginState.value = Result.Error(100, userInfo.emailError.asString(context))
            return
        }
        if (!validatePassword()) {
            _loginState.value = Result.Error(100, userInfo.passwordError.asString(context))
            return
        }

        // login repeats the network check, and an offline state makes this a no-op with no
        // loginFlow change.
        login(buildAuthRequest(userInfo.email, userInfo.password))
    }

    /**
     * Validates email and initiates password reset.
     */
    fun resetPasswordIfValid(application: Context) {
        // An invalid email returns silently: only emailError and validityFlags[0] change, and
        // resetPasswordFlow is left as it was.
        if (!validateEmail())return
        if(!refreshNetworkState()) return
            resetPassword(userInfo.email)

    }

    fun submitRegistration(context: Context) {
        // Password is checked first, and && stops at the first false, so a bad password leaves
        // email unvalidated. Unlike submitLogin, no error reaches loginFlow.
        if (validatePassword() && validateEmail() && refreshNetworkState())
            login(buildAuthRequest(userInfo.email, userInfo.password))
    }

    fun onEmailChanged(email: String) {
        handleEvent(AuthEvent.EmailChanged(email))
    }


    /**
     * Writes the verdict to validityFlags[0]. That list starts as [true, false], so before the
     * first check the email counts as valid and the password as invalid.
     */
    fun validateEmail(): Boolean {
        val validationResult = emailValidator.validate(userInfo.email)
        userInfo = userInfo.copy(emailError = validationResult.errorMessage)
        validityFlags[0] = validationResult.successful
        return validationResult.successful
    }

    fun onPasswordChanged(password: String) {
        handleEvent(AuthEvent.PasswordChanged(password))
    }

    /**
     * Writes the verdict to validityFlags[1] and the message to passwordError, which submitLogin
     * shows on failure.
     */
    fun validatePassword(): Boolean {
        val validationResult = passwordValidator.validate(userInfo.password)
        userInfo = userInfo.copy(passwordError = validationResult.errorMessage)
        validityFlags[1] = validationResult.successful
        return validationResult.successful
    }

}
