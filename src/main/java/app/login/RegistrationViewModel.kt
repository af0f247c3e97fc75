/*
 * Backs a sign-up screen. The form lives in one Compose state object. Each input event writes its
 * field and runs that field's validator, which records the error message and a pass/fail flag in a
 * five-slot list. Registration, login, branding fetch and locale update each run in viewModelScope
 * and publish Loading and then a result or an Error into their own StateFlow, which the UI reads
 * through the getters. Each of these four calls first checks a cached connectivity flag and
 * returns silently when it is false, leaving its flow untouched. resetStates is the only way back
 * to Initial.
 */
package app.login

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.auth.AuthResult
import app.core.ICoreApplication
import app.di4.AppInitializer
import app.input.validation.FormatValidator
import app.input.validation.NameValidator
import app.input.validation.RequiredFieldValidator
import app.input.validation.RequiredTextValidator
import app.input.validation.TermsValidator
import app.network.error.Result
import app.prefs.LocaleHelper
import auth.model.DeviceInfo
import auth.model.LocaleRequestModel
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.SpTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import java.io.IOException

/**
 * profileRepository, trackApiError, downloadLogo, loadServerConfig and the brand checks are used
 * here but not declared in this class.
 */
class RegistrationViewModel(application: Application) :
    AuthViewModel(application) {

    /**
     * Used by the coroutines and request builders to reach resources, assets, the package name and
     * the ICoreApplication services. Each cast to ICoreApplication throws at run time if the
     * Application does not implement it.
     */
    private val application: Application = application

    /**
     * Taken from the AppInitializer singleton once, when the view model is created. Every
     * repository call below goes through it.
     */
    private val repository = AppInitializer.getInstance().networkClient

    /**
     * Outcome of register: Loading while the call runs, then the updateProfile result, or an Error
     * built from a thrown exception.
     */
    private val registrationState = MutableStateFlow<Result<*>>(Result.Initial())

    private val registrationFlow: StateFlow<Result<*>> = registrationState.asStateFlow()

    fun getRegistrationFlow(): StateFlow<Result<*>> = registrationFlow

    /**
     * Outcome of authenticate. submitForm also writes validation failures here, as Error with code
     * 100 and the field's message, so the screen sees form errors and login errors in one flow.
     */
    private val authTokenState = MutableStateFlow<Result<*>>(Result.Initial())

    private val authTokenFlow: StateFlow<Result<*>> = authTokenState.asStateFlow()

    fun getAuthTokenFlow(): StateFlow<Result<*>> = authTokenFlow

    /**
     * Outcome of fetchWhiteLabel. It carries the repository result even when branding was disabled
     * and nothing was stored.
     */
    private val whiteLabelState = MutableStateFlow<Result<*>>(Result.Initial())

    private val whiteLabelFlow: StateFlow<Result<*>> = whiteLabelState.asStateFlow()

    fun getWhiteLabelFlow(): StateFlow<Result<*>> = whiteLabelFlow

    /**
     * Outcome of the server call in updateLocale.
     */
    private val localeState = MutableStateFlow<Result<*>>(Result.Initial())

    private val localeFlow: StateFlow<Result<*>> = localeState.asStateFlow()

    fun getLocaleFlow(): StateFlow<Result<*>> = localeFlow

    /**
     * Starts true. Every network call overwrites it from the cache store before deciding whether
     * to proceed.
     */
    private val networkAvailable = MutableStateFlow(true)
    private val networkFlow: StateFlow<Boolean> = networkAvailable.asStateFlow()
    fun getNetworkFlow(): StateFlow<Boolean> = networkFlow

    /**
     * Each change replaces the whole SignUpFormState with a copy, so the UI recomposes on every
     * setFormState.
     */
    private val formState = mutableStateOf(SignUpFormState())

    fun getFormState(): SignUpFormState = formState.value

    // Validity flags: email, password, first name, last name, terms
    private val validity: MutableList<Boolean> = mutableListOf(false, false, false, false, false)

    /**
     * Returns the live list, not a copy, so callers see later validation results. A slot changes
     * only when its matching validate method runs.
     */
    fun getValidity(): List<Boolean> {
        return validity
    }

    /**
     * The field each validator guards is fixed by these assignments, not by the class names. For
     * example, email uses NameValidator and first name uses RequiredFieldValidator.
     */
    private val firstNameValidator: RequiredFieldValidator = RequiredFieldValidator()
    private val lastNameValidator: RequiredTextValidator = RequiredTextValidator()
    private val emailValidator: NameValidator = NameValidator()
    private val passwordValidator: FormatValidator = FormatValidator()
    private val termsValidator: TermsValidator = TermsValidator()

    /**
     * Empty until loadTerms finishes reading the asset.
     */
    private val termsText = mutableStateOf("")

    fun getTermsText(): String {
        return termsText.value
    }

    /**
     * Written by setLanguage only in updateLocale's device-language fallback.
     */
    private var language = "en"

    private var locale = "en_US"

    /**
     * Runs during construction, so the form has a location before any UI reads it.
     */
    init {
        initDefaultCountry()
    }

    /**
     * Sets the form location from the stored profile. If the stored location is empty, it falls
     * back by brand: Switzerland when isTidewaterApp, else Canada when isSecondaryBrandApp, else
     * USA. Example: an empty stored location on neither brand gives USA.
     */
    private fun initDefaultCountry() {

        val isSwissBrand = isTidewaterApp()

        val isSecondaryBrand = isSecondaryBrandApp()

        // runBlocking holds the constructing thread until the profile's first value arrives, so
        // location is set before init returns.
        runBlocking {

            val state = getFormState()

            var country = profileRepository.data.first().location

            if (country.isEmpty()) {

                country = if (isSwissBrand) {

                    "Switzerland"
                } else if (isSecondaryBrand) {

                    "Canada"
                } else {

                    "USA"
                }
            }

            // Only location changes; every other form field keeps the value it had in the captured
            // state.
            setFormState(state.copy(location = country))
        }
    }

    /**
     * Reads the connectivity value stored under NETWORK_CURRENT_STATE, mirrors it into
     * networkAvailable so getNetworkFlow observers see it, and returns it. The as Boolean cast
     * throws if the stored value is null or not a Boolean.
     */
    private fun isNetworkAvailable(): Boolean {

        networkAvailable.value =
            (application as ICoreApplication).getCacheStore()
                .get("NETWORK_CURRENT_STATE") as Boolean

        return networkAvailable.value
    }

    /**
     * Sets the flag to true without consulting the cache. The next network call reads the cache
     * again and may set it back to false.
     */
    fun markNetworkAvailable() {

        networkAvailable.value = true
    }

    /**
     * Returns all four result flows to Initial. The network flag, the form and the validity list
     * are left unchanged.
     */
    fun resetStates() {

        registrationState.value = Result.Initial()
        authTokenState.value = Result.Initial()
        whiteLabelState.value = Result.Initial()
        localeState.value = Result.Initial()
    }

    /**
     * Builds the sign-up payload from the four form values plus device info. The device info holds
     * the stored FCM token, the platform name, the device country code and the package name; the
     * other two slots are empty. runBlocking blocks the caller until the body completes.
     */
    private fun buildRegistrationRequest(

        firstName: String,
        lastName: String,
        email: String,
        password: String
    ): LoginRegistrationInputModel = runBlocking {

        val fcmToken =
            (application as ICoreApplication)
                .getKeyValueStore()
                .get("key.fcm.token")

        // The country code of the app's configuration locale. For example, an en_US configuration
        // gives US.
        val country = application.resources.configuration.locale.country

        val packageName = application.packageName

        LoginRegistrationInputModel(

            email,
            password,
            firstName,
            lastName,
            DeviceInfo(
                fcmToken,
                "android",
                "",
                country,
                "",
                packageName,
            )
        )
    }

    /**
     * Fetches branding for the given token and spId. Loading is set synchronously. If the call
     * succeeds and the body says isEnabled, the icon and logo are downloaded, and their paths, the
     * display name and the primary colour are written to the profile store. The flow ends with the
     * call's result. If anything throws, including a download or a store write, it ends with an
     * Error carrying the exception message instead.
     */
    fun fetchWhiteLabel(token: String, spId: String) {

        if (!isNetworkAvailable()) return

        whiteLabelState.value = Result.Loading()

        viewModelScope.launch {

            try {

                val result = repository.getSpToken(token, spId)

                if (result is Result.Success) {

                    // The nullable cast lets a null body skip branding without throwing. A body of
                    // another type throws ClassCastException, which the catch turns into an Error.
                    val responseBody = result.data as SpTokenResponse?

                    if (responseBody?.isEnabled == true) {

                        // If appIcon is null, toString gives the text null, and that is what
                        // downloadLogo receives.
                        val iconPath =
                            downloadLogo(
                                responseBody.appIcon.toString(),
                                "appIcon"
                            )

                        // A null download path is stored as an empty string. The icon path goes
                        // into the avatar URL, and below, the logo path goes into the username, so
                        // readers of those profile fields get branding paths.
                        profileRepository.setAvatarUrl(iconPath ?: "")

                        val logoPath =
                            downloadLogo(
                                responseBody.branding?.logo.toString(),
                                "appLogo"
                            )

                        profileRepository.setUsername(logoPath ?: "")

                        profileRepository.setDisplayName(
                            responseBody.displayName.toString()
                        )

                        // The primary colour is stored through setRegion. A null branding stores
                        // the text null.
                        profileRepository.setRegion(
                            responseBody.branding?.primaryColor.toString()
                        )
                    }
                }

                // Only failures are reported, tagged with the endpoint path.
                if (result is Result.Error) {

                    trackApiError(
                        "map/v1/mobile/whitelabel/info",
                        result
                    )
                }

                // Published after the profile writes finish, so an observer reacting to Success
                // can already read the stored branding.
                whiteLabelState.value = result

            } catch (e: Exception) {

                e.printStackTrace()

                whiteLabelState.value =
                    Result.Error(
                        errorDesc = e.message ?: e.toString()
                    )
            }
        }
    }

    /**
     * Reads the terms asset on the IO dispatcher. It opens termsfr.txt when the app language is fr
     * (any case), otherwise terms.txt, decodes it as UTF-8 and passes the text to setTermsText on
     * Main. On an IOException the error is logged and termsText keeps its previous value.
     */
    fun loadTerms() {

        viewModelScope.launch(Dispatchers.IO) {

            try {

                val inputStream =

                    if (LocaleHelper.getLanguageForApp(application)
                            .equals("fr", true)
                    ) {

                        application.assets.open("termsfr.txt")

                    } else {

                        application.assets.open("terms.txt")
                    }

                // The buffer is sized from available() and filled in one read. use closes the
                // stream even if the read throws.
                val buffer = inputStream.use { stream ->
                    ByteArray(stream.available()).also { stream.read(it) }
                }

                val text =
                    String(buffer, Charsets.UTF_8)

                // A child of the IO coroutine, so it is cancelled together with viewModelScope.
                launch(Dispatchers.Main) {

                    setTermsText(text)
                }

            } catch (e: IOException) {

                (application as ICoreApplication)
                    .getLogger()
                    .log("AssetsTest", e.stackTraceToString())
            }
        }
    }

    /**
     * Each onXChanged method wraps its argument in the matching RegistrationEvent and sends it
     * through handleEvent, so UI callbacks and direct handleEvent callers follow one path.
     */
    fun onEmailChanged(email: String) {

        handleEvent(
            RegistrationEvent.EmailChanged(email)
        )
    }

    fun onPasswordChanged(password: String) {

        handleEvent(
            RegistrationEvent.PasswordChanged(password)
        )
    }

    /**
     * Location has no validator, so this event only updates the form.
     */
    fun onLocationChanged(location: String) {

        handleEvent(
            RegistrationEvent.LocationChanged(location)
        )
    }

    fun onTermsChanged(accepted: Boolean) {

        handleEvent(
            RegistrationEvent.TermsChanged(accepted)
        )
    }

    fun onFirstNameChanged(firstName: String) {

        handleEvent(
            RegistrationEvent.FirstNameChanged(firstName)
        )
    }

    fun onLastNameChanged(lastName: String) {

        handleEvent(
            RegistrationEvent.LastNameChanged(lastName)
        )
    }

    /**
     * Stores the new value first and then runs that field's validator. The order matters because
     * each validator reads the value back from the form, then writes the field's error and
     * validity slot.
     */
    fun handleEvent(event: RegistrationEvent) {

        when (event) {

            is RegistrationEvent.EmailChanged -> {

                setFormState(
                    getFormState().copy(email = event.email)
                )

                validateEmail()
            }

            is RegistrationEvent.PasswordChanged -> {

                setFormState(
                    getFormState().copy(password = event.password)
                )

                validatePassword()
            }

            is RegistrationEvent.TermsChanged -> {

                setFormState(
                    getFormState().copy(isTermsAccepted = event.termsAccepted)
                )

                validateTerms()
            }

            is RegistrationEvent.LocationChanged -> {

                setFormState(
                    getFormState().copy(location = event.location)
                )
            }

            is RegistrationEvent.FirstNameChanged -> {

                setFormState(
                    getFormState().copy(firstName = event.firstName)
                )

                validateFirstName()
            }

            is RegistrationEvent.LastNameChanged -> {

                setFormState(
                    getFormState().copy(lastName = event.lastName)
                )

                validateLastName()
            }
        }
    }

    /**
     * Validates the stored email, replaces emailError with the result's message and records
     * pass/fail in slot 0.
     */
    fun validateEmail(): Boolean {

        val result =
            emailValidator.validate(getFormState().email)

        setFormState(
            getFormState().copy(emailError = result.errorMessage)
        )

        validity[0] = result.successful

        return result.successful
    }

    /**
     * Same pattern for the password, using slot 1.
     */
    fun validatePassword(): Boolean {

        val result =
            passwordValidator.validate(getFormState().password)

        setFormState(
            getFormState().copy(passwordError = result.errorMessage)
        )

        validity[1] = result.successful

        return result.successful
    }

    /**
     * Same pattern for the first name, using slot 2.
     */
    fun validateFirstName(): Boolean {

        val result =
            firstNameValidator.validate(getFormState().firstName)

        setFormState(
            getFormState().copy(firstNameError = result.errorMessage)
        )

        validity[2] = result.successful

        return result.successful
    }

    /**
     * Same pattern for the last name, using slot 3.
     */
    fun validateLastName(): Boolean {

        val result =
            lastNameValidator.validate(getFormState().lastName)

        setFormState(
            getFormState().copy(lastNameError = result.errorMessage)
        )

        validity[3] = result.successful

        return result.successful
    }

    /**
     * A null isTermsAccepted counts as unaccepted, because null == true is false. With REDESIGN
     * on, isTermsAccepted is overwritten with the result and no message is stored. With it off, a
     * later validatePassword replaces the terms message, and this call replaces the password
     * message. Slot 4 records the result either way.
     */
    private fun validateTerms(): Boolean {

        val result =
            termsValidator.validate(getFormState().isTermsAccepted == true)

        if (
            (application as ICoreApplication)
                .getAppConfig()
                .getBoolConfig("REDESIGN")
        ) {

            setFormState(
                getFormState().copy(isTermsAccepted = result.successful)
            )

        } else {

            // Terms error is shown through the password error slot
            setFormState(
                getFormState().copy(passwordError = result.errorMessage)
            )
        }

        validity[4] = result.successful

        return result.successful
    }

    /**
     * The only writer of formState. Each call replaces the whole state, so readers always see one
     * complete snapshot.
     */
    fun setFormState(state: SignUpFormState) {

        formState.value = state
    }

    /**
     * Checks first name, last name, email, password and terms in that order and stops at the first
     * failure. The failure goes to the auth-token flow as an Error with code 100 and the field's
     * message, resolved with the given Context. Fields after the failing one are not revalidated,
     * so their errors stay as before. Only when all five pass does it build the request and call
     * register.
     */
    fun submitForm(application: Context) {

        if (!validateFirstName()) {

            // If the error is null, the safe call gives null, and toString turns it into the text
            // null.
            authTokenState.value =
                Result.Error(
                    100,
                    getFormState().firstNameError?.asString(application).toString()
                )

            return
        }

        if (!validateLastName()) {

            authTokenState.value =
                Result.Error(
                    100,
                    getFormState().lastNameError?.asString(application).toString()
                )

            return
        }

        if (!validateEmail()) {

            authTokenState.value =
                Result.Error(
                    100,
                    getFormState().emailError?.asString(application).toString()
                )

            return
        }

        if (!validatePassword()) {

            authTokenState.value =
                Result.Error(
                    100,
                    getFormState().passwordError?.asString(application).toString()
                )

            return
        }

        // The message comes from a fresh validator result rather than the form. With REDESIGN on,
        // validateTerms stores no message; with it off, the message sits in passwordError.
        if (!validateTerms()) {

            authTokenState.value =
                Result.Error(
                    100,
                    termsValidator.validate(getFormState().isTermsAccepted == true)
                        .errorMessage.asString(application).toString()
                )

            return
        }

        register(
            buildRegistrationRequest(
                getFormState().firstName,
                getFormState().lastName,
                getFormState().email,
                getFormState().password,
            )
        )
    }

    /**
     * Unlike submitForm, failures show only in the form's error fields and the validity list, not
     * in the auth-token flow, and email is checked first. The && chain stops at the first failure,
     * so the else branch runs all five validators to show every field's error at once. Fields that
     * passed are simply rewritten with the same result.
     */
    fun submitIfValid() {

        val isValid =
            validateEmail() &&
                    validatePassword() &&
                    validateFirstName() &&
                    validateLastName() &&
                    validateTerms()

        if (isValid) {

            register(
                buildRegistrationRequest(
                    getFormState().firstName,
                    getFormState().lastName,
                    getFormState().email,
                    getFormState().password,
                )
            )

        } else {

            validateEmail()
            validatePassword()
            validateFirstName()
            validateLastName()
            validateTerms()
        }
    }

    /**
     * Sets Loading synchronously. In the coroutine, loadServerConfig gets the form's location and
     * is called before updateProfile sends the payload. An exception from either call becomes an
     * Error with its message.
     */
    fun register(
        loginRegistrationInputModel: LoginRegistrationInputModel
    ) {

        if (!isNetworkAvailable()) return

        registrationState.value = Result.Loading()

        viewModelScope.launch {

            try {

                loadServerConfig(getFormState().location)

                val result =
                    repository.updateProfile(
                        loginRegistrationInputModel
                    )

                if (result is Result.Error) {

                    trackApiError(
                        "map/v1/mobile/account/add",
                        result
                    )
                }

                registrationState.value = result

            } catch (e: Exception) {

                registrationState.value =
                    Result.Error(
                        errorDesc = e.message ?: e.toString()
                    )
            }
        }
    }

    /**
     * Builds the login payload from email and password, with empty name fields. It adds the stored
     * FCM token, the profile's device ID, the device country code and the package name.
     * runBlocking holds the caller until the profile's first value is read.
     */
    fun buildAuthRequest(
        email: String,
        password: String
    ): LoginRegistrationInputModel = runBlocking {

        val deviceId =
            profileRepository.data.first().deviceId

        val fcmToken =
            (application as ICoreApplication)
                .getKeyValueStore()
                .get("key.fcm.token")

        val country = application.resources.configuration.locale.country
        val packageName = application.packageName

        val safeDeviceId = deviceId.ifEmpty { "" }

        LoginRegistrationInputModel(

            email,
            password,
            "",
            "",
            DeviceInfo(
                fcmToken,
                "android",
                "11111",
                country,
                safeDeviceId,
                packageName,
            )
        )
    }

    /**
     * Logs in with the form's email and password. The request is built on the calling thread
     * before Loading is set. On Success, the response becomes a token record with the token
     * prefixed by Bearer, remember-me on, and the form's password and location. The record is
     * saved through applyProto, and the token and access token are cached under AUTHORIZATION and
     * ACCESS_TOKEN.
     */
    fun authenticate() {

        if (!isNetworkAvailable()) return

        val request =
            buildAuthRequest(
                getFormState().email,
                getFormState().password
            )

        authTokenState.value = Result.Loading()

        viewModelScope.launch {

            // The client id and secret are read from app config each time a login runs.
            val config =
                (application as ICoreApplication).getAppConfig()

            val result =
                repository.login(
                    request,
                    config.getStringConfig("apigee_client_id"),
                    config.getStringConfig("apigee_client_secret")
                )

            if (result is Result.Success) {

                // With a null body, the record is still built: its token is the text Bearer null,
                // and the other fields are null or false.
                val loginResponse =
                    result.data as LoginResponse?

                val tokenResponse =
                    AuthResult.TokenResponse.builder()
                        .setSpId(loginResponse?.spId)
                        .setEmail(loginResponse?.email)
                        .setToken("Bearer " + loginResponse?.token)
                        .setUserId(loginResponse?.userId)
                        .setDeviceId(loginResponse?.deviceId)
                        .setEmail(loginResponse?.email)
                        .setReferrer(loginResponse?.referrer)
                        .setRememberMe(true)
                        .setPassword(getFormState().password)
                        .setLocation(getFormState().location)
                        .setAccessToken(loginResponse?.accessToken)
                        .setIsManagedDevice(loginResponse?.isBradavoDevice == true)
                        .setMigrated(loginResponse?.isMigrated == true)
                        .build()

                // Saved before the cache writes and before the flow update, so a screen reacting
                // to Success finds the profile and the cached tokens already in place. A null
                // token is cached as the text null.
                profileRepository.applyProto(tokenResponse)

                (application as ICoreApplication)
                    .getCacheStore()
                    .put("AUTHORIZATION", loginResponse?.token.toString())

                (application as ICoreApplication)
                    .getCacheStore()
                    .put("ACCESS_TOKEN", loginResponse?.accessToken.toString())
            }

            // Only failures are reported, tagged with the token endpoint path.
            if (result is Result.Error) {

                trackApiError(
                    "v1/ciq/authentication/token",
                    result
                )
            }

            authTokenState.value = result
        }
    }

    /**
     * Sends a locale to the server. When isTidewaterApp is true it always sends de_DE; when
     * isRiverstoneApp is true it always sends fr_CA.
     */
    fun updateLocale(apiLanguage: String) {

        if (!isNetworkAvailable()) return

        // Shadows the parameter so the brand override can reassign it, since Kotlin parameters are
        // read-only.
        var apiLanguage = apiLanguage

        if (isTidewaterApp()) {

            apiLanguage = "de_DE"

        } else if (isRiverstoneApp()) {

            apiLanguage = "fr_CA"
        }

        localeState.value = Result.Loading()

        viewModelScope.launch {

            try {

                // Matching is case-insensitive: ES_us gives es and es_US. Any other value falls
                // back to the stored LANGUAGE_COMMAND_IQ entry, and only an empty entry lets the
                // device language choose. Example: en_GB with a stored fr_CA gives en and en_US,
                // not fr.
                val localeResult =

                    when (apiLanguage.lowercase()) {

                        "es_US".lowercase() ->
                            Pair("es", "es_US")

                        "fr_CA".lowercase() ->
                            Pair("fr", "fr_CA")

                        "de_DE".lowercase() ->
                            Pair("de", "de_DE")

                        else -> {

                            val current =
                                (application as ICoreApplication)
                                    .getKeyValueStore()
                                    .get("LANGUAGE_COMMAND_IQ")

                            if (current.isEmpty()) {

                                // Uses the system resources, so the device language decides here,
                                // not the app's own configuration.
                                val r =

                                    when (
                                        Resources.getSystem()
                                            .configuration
                                            .locale
                                            .language
                                            .lowercase()
                                    ) {

                                        "es" ->
                                            Pair("es", "es_US")

                                        "fr" ->
                                            Pair("fr", "fr_CA")

                                        "de" ->
                                            Pair("de", "de_DE")

                                        else ->
                                            Pair("en", "en_US")
                                    }

                                // The only place the language and locale fields are updated.
                                setLanguage(r.first)
                                setLocale(r.second)

                                (application as ICoreApplication)
                                    .getKeyValueStore()
                                    .put(
                                        "LANGUAGE_COMMAND_IQ",
                                        r.second
                                    )

                                r

                            } else {

                                Pair("en", "en_US")
                            }
                        }
                    }

                val lang = localeResult.first
                val loc = localeResult.second

                // The access token comes from the profile's first stored value.
                val token =
                    profileRepository.data.first().accessToken

                val response =
                    repository.updateNotificationSettings(

                        token,
                        LocaleRequestModel(loc)
                    )

                // Stored only on Success, so a failed call leaves the key as it was, or as the
                // fallback branch just set it.
                if (response is Result.Success) {

                    (application as ICoreApplication)
                        .getKeyValueStore()
                        .put(
                            "LANGUAGE_COMMAND_IQ",
                            loc
                        )
                }

                // Only failures are reported, tagged with the locale endpoint path.
                if (response is Result.Error) {

                    trackApiError(
                        "map/v2/mobile/setting/locale",
                        response
                    )
                }

                localeState.value = response

                // Runs after the flow update whatever the response, so the app language changes
                // even when the server call failed.
                LocaleHelper.setLanguage(
                    application,
                    lang
                )

            } catch (e: Exception) {

                // Exceptions from the store, the profile read or the call become an Error.
                // LocaleHelper.setLanguage is then skipped.
                localeState.value =
                    Result.Error(
                        errorDesc = e.message ?: e.toString()
                    )
            }
        }
    }

    fun setLanguage(value: String) {

        language = value
    }

    fun setLocale(value: String) {

        locale = value
    }

    /**
     * loadTerms calls this from the Main dispatcher after reading the asset.
     */
    fun setTermsText(value: String) {

        termsText.value = value
    }
}
