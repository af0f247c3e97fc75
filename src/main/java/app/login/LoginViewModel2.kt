/*
 * Drives the login landing screen: it loads stored profile values into a Compose form state,
 * rotates the intro slider pages, validates the email as it is typed, and runs several server
 * flows. Each server flow first publishes Loading and then the repository's Result into its own
 * StateFlow. Password login (signIn, onSubmit, loginWithPassword) feeds loginResultFlow, and email
 * authorization (onLoginClicked) feeds signInFlow. The SSO path runs generateSsoUrl, then
 * handleSsoRedirect, then exchangeAuthCode, and feeds ssoResultFlow. Successful logins and token
 * exchanges save a session through profileRepository and copy the raw token into preferences.
 */
package app.login

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.auth.AuthResult
import app.di4.AppInitializer
import app.input.validation.NameValidator
import app.network.error.Result
import com.jalrizo.smarthome.R
import app.splash.SliderItem
import auth.model.DeviceInfo
import auth.model.GetTokenRequestModel
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.LoginResponse as TokenResponse
import auth.model.SpTokenResponse as WhitelabelInfo
import com.bradavo.baseui.helpers.DeviceInfoHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.UUID

class LoginViewModel2(application: Application) : AuthViewModel(application){

    /**
     * Builds the request for the email-only authorize step, so the password slot is left empty.
     * runBlocking holds the calling thread until the profile flow's first emission and the stored
     * FCM token are read, so the model is complete when returned.
     */
    private fun buildLoginInputModel(email: String): LoginRegistrationInputModel {
        return runBlocking {
            val response = profileRepository.data.first()
            val deviceToken = response.deviceId

            val fcmToken : String = (application as IMainApplication).dataStore
                .getString("key.fcm.token")

            // The device block carries the FCM token, the platform name "android", the locale's
            // country, the stored profile device id and the package name; generateSsoUrl later
            // reads these back as query parameters.
            LoginRegistrationInputModel(
                email,
                "",
                "",
                "",
                DeviceInfo(
                    fcmToken,
                    "android",
                    "dasdasd",
                    application.resources.configuration.locale.country,
                    deviceToken.ifEmpty {
                        ""
                    },
                    application.packageName
                )
            )
        }
    }

    /**
     * Same construction as buildLoginInputModel, but with the caller's password filled in, for the
     * password token request used by signIn and loginWithPassword.
     */
    private fun buildAuthRequest(email: String, password: String): LoginRegistrationInputModel {
        return runBlocking {
            val response = profileRepository.data.first()
            val deviceToken = response.deviceId

            val fcmToken : String = (application as IMainApplication).dataStore
                .getString("key.fcm.token")

            LoginRegistrationInputModel(
                email,
                password,
                "",
                "",
                DeviceInfo(
                    fcmToken,
                    "android",
                    "11111",
                    application.resources.configuration.locale.country,
                    deviceToken.ifEmpty {
                        ""
                    },
                    application.packageName
                )
            )
        }
    }

    private val application: Application = application
    /**
     * Network client shared by every request here: login, authorize, token exchange and the
     * whitelabel lookup.
     */
    private val repository = AppInitializer.instance.getNetworkClient()
    /**
     * Compose-observed form state; it is replaced with copy() on each change rather than mutated,
     * so the UI recomposes on every assignment.
     */
    var formState by mutableStateOf(SplashState())

    private val _loginResult = MutableStateFlow<Result<*>>(Result.Initial())
    val loginResultFlow: StateFlow<Result<*>> = _loginResult.asStateFlow()

    private val _whitelabelResult = MutableStateFlow<Result<*>>(Result.Initial())
    val whitelabelFlow: StateFlow<Result<*>> = _whitelabelResult.asStateFlow()

    private val biometricHelper = NameValidator()
    /**
     * Starts as an empty list but init replaces it with the three intro items before the rotation
     * coroutine reads its size.
     */
    val pages = MutableStateFlow<List<SliderItem>?>(ArrayList())
    val pagesFlow: StateFlow<List<SliderItem>?> = pages.asStateFlow()

    /**
     * One-based index of the visible slider page; onSwiped and startPageRotation both write it.
     */
    private val pageIndex = MutableStateFlow(1)
    val pageIndexFlow: StateFlow<Int> = pageIndex.asStateFlow()

    private val redirectUrl = MutableStateFlow("")
    val redirectUrlFlow = redirectUrl.asStateFlow()

    /**
     * Random state of the latest generateSsoUrl call; it stays empty until that call, which makes
     * handleSsoRedirect reject any redirect that arrives earlier.
     */
    private var ssoState = ""

    private val _ssoResult = MutableStateFlow<Result<*>>(Result.Initial())
    val ssoResultFlow: StateFlow<Result<*>> = _ssoResult.asStateFlow()

    private val signInResult = MutableStateFlow<Result<*>>(Result.Initial())
    val signInFlow: StateFlow<Result<*>> = signInResult.asStateFlow()

    var email = ""
    var location = ""
    /**
     * Password loaded from the stored profile; loginWithPassword sends this value, not anything
     * typed into formState.
     */
    var password = ""

    /**
     * Defaults to true so the UI shows connected until isNetworkConnected reads the stored flag.
     */
    private val networkConnected = MutableStateFlow(true)
    var networkConnectedFlow: StateFlow<Boolean> = networkConnected.asStateFlow()
        private set

    /**
     * Order matters: pages must be filled before startPageRotation computes the page count, and
     * loadFormDefaults blocks construction until the stored profile has been read.
     */
    init {
        pages.value = buildIntroItems()
        loadFormDefaults()
        startPageRotation()
    }

    /**
     * Rebuilds the same three slider items as buildIntroItems, but resolves the strings through
     * the given context, so they follow that context's configuration.
     */
    fun loadIntroPages(context: Context) {
        pages.value = listOf(
            SliderItem(
                R.drawable.slider_image_one,
                context.getString(R.string.lbl_slider_title_one),
                context.getString(R.string.lbl_slider_description_one)
            ),
            SliderItem(
                R.drawable.slider_image_two,
                context.getString(R.string.lbl_slider_title_two),
                context.getString(R.string.lbl_slider_description_two)
            ),
            SliderItem(
                R.drawable.slider_image_three,
                context.getString(R.string.lbl_slider_title_three),
                context.getString(R.string.lbl_slider_description_three)
            )
        )
    }

    /**
     * Fills the email, password and location fields and the form from the first stored profile
     * emission. For example, a profile with no email and no location in an app where
     * isTidewaterApp is false and isSecondaryBrandApp is true yields location "Canada" and
     * isContinueInit true. When both checks are true, "Switzerland" wins because it is tested
     * first.
     */
    private fun loadFormDefaults() {
        val isSwitzerland = isTidewaterApp()
        val isCanada = isSecondaryBrandApp()

        runBlocking {
            email = profileRepository.data.first().email
            password = profileRepository.data.first().password
            location = profileRepository.data.first().location

            val holder = formState
            val storedEmail = profileRepository.data.first().email
            // Without a stored location, fall back to the region default
            val country = profileRepository.data.first().location.ifEmpty {
                if (isSwitzerland) {
                    "Switzerland"
                } else if (isCanada) {
                    "Canada"
                } else {
                    "USA"
                }
            }

            formState = holder.copy(
                email = storedEmail,
                location = country,
                isContinueInit = profileRepository.data.first().email.isEmpty()
            )
        }
    }

    // The landing form as the screen shows it.
    fun getLocation(): SplashState = formState

    /**
     * Puts the login flow back to Initial so that collectors of loginResultFlow stop seeing the
     * last Success or Error.
     */
    fun resetLoginResult() {
        _loginResult.value = Result.Initial()
    }

    /**
     * Only clears the offline indication; the next network call re-reads the stored flag and may
     * set it false again.
     */
    fun resetNetworkState() {
        networkConnected.value = true
    }

    fun onEmailChanged(email: String) {
        onFormAction(AuthEvent.EmailChanged(email))
    }

    /**
     * EmailChanged clears isContinueInit and revalidates on every keystroke, so emailError tracks
     * the current text. LocationSelected only stores the value, and other events are ignored.
     */
    private fun onFormAction(action: AuthEvent) {
        when (action) {
            is AuthEvent.EmailChanged -> {
                formState = formState.copy(
                    email = action.email,
                    isContinueInit = false
                )
                validateInput()
            }

            is AuthEvent.LocationSelected -> {
                formState = formState.copy(
                    location = action.location
                )
            }

            else -> {}
        }
    }

    /**
     * Advances the slider every six seconds after an initial six-second wait, looping until
     * viewModelScope is cancelled when the ViewModel is cleared.
     */
    fun startPageRotation() {
        viewModelScope.launch {
            delay(6000)
            while (true) {
                // Page index is 1-based and wraps around the number of pages
                val pageSize = pages.value?.size ?: 1
                // With three pages the index cycles 1 → 2 → 3 → 1, since 3 % 3 + 1 = 1. A null
                // page list counts as one page, which keeps the index at 1.
                val nextIndex = (pageIndex.value % pageSize) + 1
                pageIndex.value = nextIndex
                delay(6000)
            }
        }
    }

    /**
     * Runs the email through the validator, writes its errorMessage into emailError (replacing any
     * earlier message), and returns whether it passed.
     */
    fun validateInput(): Boolean {
        val passwordValidation = biometricHelper.validate(formState.email)
        formState = formState.copy(
            emailError = passwordValidation.errorMessage
        )
        return passwordValidation.successful
    }

    /**
     * A valid email goes straight to password login; otherwise the form is left showing the
     * validator's error.
     */
    fun onSubmit() {
        val ok = validateInput()
        if (ok) {
            loginWithPassword()
            return
        }

        validateInput()
    }

    /**
     * The pager reports zero-based positions, so position 0 becomes page 1, matching the
     * rotation's one-based index.
     */
    fun onSwiped(position: Int) {
        (application as IMainApplication).logger.debug("onSwiped", position.toString())
        pageIndex.value = (position + 1)
    }

    /**
     * When validation fails, a code-100 error with the resolved emailError text goes to signInFlow
     * instead of making a request. The !! relies on a failed validation having set emailError.
     */
    fun onLoginClicked(context: Context) {
        val ok = validateInput()
        if (!ok) {
            signInResult.value =
                Result.Error(100, formState.emailError!!.asString(context))
            return
        }

        loginWithEmail(buildLoginInputModel(email = formState.email))
    }

    /**
     * Password login with explicit credentials; unlike loginWithPassword, the performLogin path
     * also stores this password in the saved session.
     */
    fun signIn(emailId: String, password: String) {
        val deviceLoginInput = buildAuthRequest(
            email = emailId,
            password = password
        )
        performLogin(deviceLoginInput)
    }

    /**
     * Builds the SSO authorize URL and publishes it on redirectUrlFlow for the screen to open. The
     * base URL is joined directly to the path, so the configured value must end with a slash. Only
     * the email is URI-encoded; the other parameters are inserted as they are.
     */
    fun generateSsoUrl(email: String) {
        val loginRegistrationInputModel = buildLoginInputModel(email)
        val url = (application as IMainApplication).remoteConfig.getStringConfig("apigee_base_url")
        val redirectUri = loadRedirectUri()
        val clientId = (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_id")

        Log.d("TAG", "generateSSOURL: " + loginRegistrationInputModel + "\n" + url + "\n" + redirectUri + "\n" + clientId)

        // A fresh state on every call replaces the previous one, so only the redirect for the
        // latest generated URL will pass handleSsoRedirect.
        ssoState = UUID.randomUUID().toString()
        val nonce = UUID.randomUUID().toString()
        redirectUrl.value = "${url}v1/subscriber-sso-authentication/authorize?response_type=code&email=${Uri.encode(email)}&scope=openid&state=${ssoState}&redirect_uri=${redirectUri}&nonce=${nonce}&client_id=${clientId}&mobileOs=android&msisdn=dsfsdfs&notificationToken=${loginRegistrationInputModel.mobileDevice.notificationToken}&mobileDeviceId=${loginRegistrationInputModel.mobileDevice.mobileDeviceId}&locale=${loginRegistrationInputModel.mobileDevice.locale}&packageName=${loginRegistrationInputModel.mobileDevice.packageName}"

    }

    /**
     * True when any PIN value is stored, meaning an empty string counts as no PIN.
     */
    suspend fun hasPinCode(): Boolean {
        val pinCode = (application as IMainApplication).dataStore
            .getString("PIN_CODE_VALUE")
        return pinCode.isNotEmpty()
    }

    // Refreshes the connectivity flag from the stored network state
    private fun isNetworkConnected(): Boolean {
        // Reads the stored connectivity flag and pushes it into networkConnectedFlow, so a caller
        // that stops on false has still made the UI aware of the offline state.
        networkConnected.value = (application as IMainApplication).preferences.getBoolean("NETWORK_CURRENT_STATE")
        return networkConnected.value
    }

    /**
     * Blocks until the environment's callback URL is resolved; the same value goes into the
     * authorize URL, the authorize call and the token exchange, as the OAuth authorization-code
     * flow requires matching redirect URIs.
     */
    private fun loadRedirectUri(): String {
        val result = runBlocking {
            DeviceInfoHelper.getEnvironmentUrl(application).callbackURL
        }
        return result
    }

    fun buildIntroItems(): List<SliderItem> = listOf(
        SliderItem(
            R.drawable.slider_image_one,
            application.getString(R.string.lbl_slider_title_one),
            application.getString(R.string.lbl_slider_description_one)
        ),
        SliderItem(
            R.drawable.slider_image_two,
            application.getString(R.string.lbl_slider_title_two),
            application.getString(R.string.lbl_slider_description_two)
        ),
        SliderItem(
            R.drawable.slider_image_three,
            application.getString(R.string.lbl_slider_title_three),
            application.getString(R.string.lbl_slider_description_three)
        )
    )


    /**
     * Accepts the redirect only when it has a code and its state equals the stored ssoState. A
     * missing code, no prior generateSsoUrl call or a mismatched state all publish Error(-1) and
     * do not call the server.
     */
    fun handleSsoRedirect(url: String) {
        val uri = Uri.parse(url)
        val authCode = uri.getQueryParameter("code")
        if (authCode == null || ssoState.isEmpty() || uri.getQueryParameter("state") != ssoState) {
            _ssoResult.value = Result.Error(-1, "sso authorization failed")
            return
        }
        exchangeAuthCode(authCode)
    }

    private fun exchangeAuthCode(code: String) {
        // Loading is set before launching, so collectors see progress immediately rather than
        // after the coroutine starts.
        _ssoResult.value = Result.Loading()

        viewModelScope.launch {
            val redirectUri = loadRedirectUri()
            val tokenRequest = GetTokenRequestModel(
                "authorization_code",
                code,
                redirectUri,
                (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_secret")
            )

            val response =
                repository.exchangeToken(
                    (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_id"),
                    tokenRequest
                )

            if (response is Result.Success) {
                // The session stores the token with a "Bearer " prefix, while preferences get the
                // raw token; SSO sessions are always marked as managed devices and keep the
                // location currently chosen in the form.
                val data = response.data as TokenResponse?
                val accountSession: AuthResult.TokenResponse.Builder =
                    AuthResult.TokenResponse.newBuilder()
                        .setSpId(data?.spId)
                        .setEmail(data?.email)
                        .setToken("Bearer ${data?.token}")
                        .setUserId(data?.userId)
                        .setDeviceId(data?.deviceId)
                        .setEmail(data?.email)
                        .setIsManagedDevice(true)
                        .setLoggedIn(true)
                        .setLocation(formState.location)

                profileRepository.saveSession(accountSession.build())
                (application as IMainApplication).preferences.putString("AUTHORIZATION", data?.token.toString())
            }

            if (response is Result.Error) {
                trackApiError("v1/subscriber-sso-authentication/token", response)
            }

            // Published after the session is saved, so a collector reacting to Success can already
            // read the stored session.
            _ssoResult.value = response
        }
    }

    /**
     * Shared password-login path for signIn. If the stored network flag is false it returns
     * without emitting anything, so loginResultFlow keeps its previous value.
     */
    private fun performLogin(credential: LoginRegistrationInputModel) {

        if (!isNetworkConnected()) return

        _loginResult.value = Result.Loading()
        viewModelScope.launch {
            // Server configuration is loaded for the chosen location before the request, so the
            // login goes to that region's setup.
            loadServerConfig(formState.location)

            val response = repository.login(credential,
                (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_id"),
                (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_secret"))
            if (response is Result.Success) {
                (application as IMainApplication).logger.debug("Hi", "Changes added")
                val data = response.data as LoginResponse?
                val accountSession: AuthResult.TokenResponse.Builder =
                    AuthResult.TokenResponse.newBuilder()
                        .setSpId(data?.spId)
                        .setEmail(data?.email)
                        .setToken("Bearer ${data?.token}")
                        .setUserId(data?.userId)
                        .setDeviceId(data?.deviceId)
                        .setEmail(data?.email)
                        .setReferrer(data?.referrer)
                        .setLoggedIn(true)
                        .setPassword(credential.password)
                        .setLocation(formState.location)
                        .setAccessToken(data?.accessToken)
                        .setIsManagedDevice(data != null && data.isBradavoDevice)
                        .setIsMigrated(data?.isMigrated == true)
                profileRepository.saveSession(accountSession.build())
                (application as IMainApplication).preferences.putString("AUTHORIZATION", data?.token.toString())
                (application as IMainApplication).preferences.putString("ACCESS_TOKEN", data?.accessToken.toString())
            }

            if (response is Result.Error) {
                trackApiError("v1/ciq/authentication/token", response)
            }

            _loginResult.value = response
        }
    }

    /**
     * Email authorize step: success only records the email from the form, not from the passed
     * model, and the Result, whether Success or Error, is handed to signInFlow collectors.
     */
    fun loginWithEmail(loginRegistrationInputModel: LoginRegistrationInputModel) {
        if (!isNetworkConnected()) return

        signInResult.value = Result.Loading()
        viewModelScope.launch {
            loadServerConfig(formState.location)

            val redirectUri = loadRedirectUri()
            val response =
                repository.authorize(
                    loginRegistrationInputModel,
                    (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_id"),
                    redirectUri
                )

            if (response is Result.Success) {
                profileRepository.setEmail(formState.email)
            }

            if (response is Result.Error) {
                trackApiError("v1/subscriber-sso-authentication/authorize", response)
            }

            signInResult.value = response
        }
    }

    /**
     * Logs in with the form's email and the password loaded from the profile; unlike performLogin,
     * it does not save the password into the session.
     */
    fun loginWithPassword() {
        if (!isNetworkConnected()) return
        val loginRegistrationInputModel = buildAuthRequest(
            email = formState.email,
            password = password
        )

        _loginResult.value = Result.Loading()
        viewModelScope.launch {
            loadServerConfig(formState.location)

            val response =
                repository.login(
                    loginRegistrationInputModel,
                    (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_id"),
                    (application as IMainApplication).remoteConfig.getStringConfig("apigee_client_secret")
                )
            if (response is Result.Success) {
                val data = response.data as LoginResponse?
                val accountSession: AuthResult.TokenResponse.Builder =
                    AuthResult.TokenResponse.newBuilder()
                        .setSpId(data?.spId)
                        .setEmail(data?.email)
                        .setToken("Bearer ${data?.token}")
                        .setUserId(data?.userId)
                        .setDeviceId(data?.deviceId)
                        .setEmail(data?.email)
                        .setReferrer(data?.referrer)
                        .setLoggedIn(true)
                        .setLocation(formState.location)
                        .setAccessToken(data?.accessToken)
                        .setIsManagedDevice(data != null && data.isBradavoDevice)
                        .setIsMigrated(data?.isMigrated == true)
                profileRepository.saveSession(accountSession.build())
                (application as IMainApplication).preferences.putString("AUTHORIZATION", data?.token.toString())
                (application as IMainApplication).preferences.putString("ACCESS_TOKEN", data?.accessToken.toString())
            }

            if (response is Result.Error) {
                trackApiError("v1/ciq/authentication/token", response)
            }

            _loginResult.value = response
        }
    }

    /**
     * Routed through onFormAction like email changes, but a location change triggers no
     * validation.
     */
    fun onLocationChanged(value: String) {
        onFormAction(AuthEvent.LocationSelected(value))
    }

    /**
     * Loads whitelabel branding for the stored service-provider id. An empty spId publishes
     * Error(-1) and skips the request, and only an enabled response updates the profile.
     */
    fun fetchWhitelabelInfo() {
        if (!isNetworkConnected()) return

        _whitelabelResult.value = Result.Loading()
        viewModelScope.launch {
            val spId = profileRepository.data.first().spId
            if (spId.length <= 0) {
                _whitelabelResult.value = Result.Error(-1, "spid not available")
                return@launch
            }
            val token = profileRepository.data.first().token
            val apiResult = repository.getSpToken(token, spId)
            if (apiResult is Result.Success) {
                val result = apiResult.data as WhitelabelInfo?
                if (result != null && result.isEnabled) {
                    // downloadLogo may return null; an empty string is stored instead, so the
                    // profile value is never null.
                    val appIcon = downloadLogo(result.appIcon.toString(), "appIcon")
                    profileRepository.setAvatarUrl(appIcon ?: "")

                    // The logo is downloaded only when the branding block has one; otherwise an
                    // empty string is stored.
                    val appLogo = result.branding?.logo?.let { downloadLogo(it.toString(), "appLogo") }
                    profileRepository.setUsername(appLogo ?: "")

                    profileRepository.setDisplayName(result.displayName.toString())
                    profileRepository.setTheme(result.displayName.toString())
                }
            }

            if (apiResult is Result.Error) {
                trackApiError("map/v1/mobile/whitelabel/info", apiResult)
            }

            // Any Success is published, including one whose whitelabel info is disabled or null,
            // in which case the profile is left unchanged.
            _whitelabelResult.value = apiResult
        }
    }

}
