/*
 * Drives a PIN-entry login screen: it checks a six-digit PIN against the stored one, runs a
 * password login against the auth API, and fetches whitelabel branding, publishing each outcome
 * through a StateFlow the UI collects. The login and whitelabel calls first read the cached
 * network flag and do nothing when it is false. Otherwise they set Loading, launch in
 * viewModelScope and finish by writing the API result. A successful login rewrites the stored
 * profile, and the whitelabel fetch later reads its spid and token back from profileRepository.
 * PIN form state is a Compose MutableState that every update replaces with a copy.
 */
package app.login

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.api.endpoint.AuthApi
import app.auth.AuthViewModel
import app.di4.AppInitializer
import auth.model.DeviceInfo
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.SpTokenResponse as WhitelabelResponse
import core.ICalixApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.auth.AuthResult.TokenResponse as ProfileProto
import app.resources.AppStrings

class EnterPinCodeViewModel(application: Application) : AuthViewModel(application) {
    private val application = application
    private val pinFormState = mutableStateOf(EnterPinCodeFormState())
    /**
     * Counts mismatched six-digit PINs and is compared with maxPinAttempts; no shown method resets
     * it.
     */
    private var failedPinAttempts = 0
    private val maxPinAttempts = 3
    private val repository: AuthApi = AppInitializer.getNetworkClient()

    /**
     * Starts at Initial, becomes Loading in performLogin, then holds the Success or Error the API
     * returned.
     */
    private val softLoginState = MutableStateFlow<app.network.error.Result<LoginResponse>>(app.network.error.Result.Initial())
    private val loginState3 = softLoginState.asStateFlow()

    private val mutableWhitelabelState = MutableStateFlow<app.network.error.Result<WhitelabelResponse>>(app.network.error.Result.Initial())
    private val whitelabelState = mutableWhitelabelState.asStateFlow()

    /**
     * On a mismatch, pinErrorState and pinInputState turn true; pinMaxErrorState turns true only
     * on the failure that reaches maxPinAttempts.
     */
    data class EnterPinCodeFormState(
        val pinValue: String = "",
        val pinValidateError: String = "",
        val pinInputState: Boolean = false,
        val pinErrorState: Boolean = false,
        val pinMaxErrorState: Boolean = false
    )

    /**
     * Stays true until readNetworkState overwrites it from the application cache.
     */
    private val mutableNetworkState = MutableStateFlow(true)
    private val networkState = mutableNetworkState.asStateFlow()

    private fun markNetworkConnected() {
        mutableNetworkState.value = true
    }

    private fun readNetworkState(): Boolean {
        // The cast requires the cached entry to be a non-null Boolean.
        mutableNetworkState.value =
            (application as ICalixApplication).cache.get("NETWORK_CURRENT_STATE") as Boolean
        return mutableNetworkState.value
    }

    private suspend fun getSavedPinCode(): String? =
        (application as ICalixApplication).keyValueStore.get("PIN_CODE_VALUE")

    /**
     * runBlocking holds the calling thread until the profile flow emits and the FCM token is read.
     * The user name and password go first, followed by two empty strings and the device details.
     */
    private fun buildAuthRequest(globalUserName: String, globalPassword: String): LoginRegistrationInputModel = runBlocking {
        val deviceName = profileRepository.data.first().deviceId
        val fcmToken = (application as ICalixApplication).keyValueStore.get("key.fcm.token")
        val countryCode = application.resources.configuration.locale.country
        val appPackage = application.packageName
        LoginRegistrationInputModel(
            globalUserName,
            globalPassword,
            "",
            "",
            DeviceInfo(
                fcmToken,
                "android",
                "11111",
                countryCode,
                deviceName.ifEmpty { "" },
                appPackage
            )
        )
    }

    private fun performLogin(authRequest: LoginRegistrationInputModel, location: String) {
        // Without a network connection it returns before setting Loading, so softLoginState keeps
        // its previous value.
        if(!readNetworkState()) return

        softLoginState.value = app.network.error.Result.Loading()

        viewModelScope.launch {
            // loadServerConfig is awaited before the client id and secret are read from config.
            loadServerConfig(location)
            val clientId =
                (application as ICalixApplication).config.getStringConfig("apigee_client_id")
            val clientSecret =
                (application as ICalixApplication).config.getStringConfig("apigee_client_secret")

            val result = repository.login(authRequest, clientId, clientSecret)

            if (result is app.network.error.Result.Success) {
                val response = result.data
                // A fresh profile is built; only the session token is carried over from the stored one
                val profile = ProfileProto.newBuilder()
                    .setSpId(response.spid)
                    .setEmail(response.email)
                    .setToken("Bearer ${response.token}")
                    .setUserId(response.userId)
                    .setDeviceId(response.deviceId)
                    .setEmail(response.email)
                    .setReferrer(response.referrer)
                    .setLoggedIn(true)
                    .setPassword(authRequest.password)
                    .setSession(profileRepository.data.first().session)
                    .setAccessToken(response.accessToken)
                    .setIsManagedDevice(response.isBradavoDevice == true)
                    .setIsMigrated(response.isMigrated == true)
                    .build()
                // The profile keeps the token with a Bearer prefix, while the cache gets the raw
                // value: token "abc" is stored as "Bearer abc" in the profile and as "abc" under
                // AUTHORIZATION.
                profileRepository.applyProto(profile)
                (application as ICalixApplication).cache.put("AUTHORIZATION", response.token.toString())
                (application as ICalixApplication).cache.put("ACCESS_TOKEN", response.accessToken.toString())
            }
            if (result is app.network.error.Result.Error) {
                trackApiError("v1/ciq/authentication/token", result)
            }
            // The result is published last, so collectors see Success only after the profile and
            // cache have been written.
            softLoginState.value = result
        }
    }

    fun submitLogin(
        emailId: String,
        password: String,
        location: String
    ) {
        // The request is built synchronously, blocking on the profile read, before the
        // asynchronous login starts.
        val authRequest = buildAuthRequest(emailId, password)
        performLogin(authRequest, location)
    }

    fun resetLoginState() {
        // Returns the flow to Initial, so collectors see no result until the next login.
        softLoginState.value = app.network.error.Result.Initial()
    }

    fun clearPinError() {
        // Clears the typed PIN and the input flag but leaves the error text and the error flags as
        // they were.
        pinFormState.value = pinFormState.value.copy(pinValue = "", pinInputState = false)
    }

    fun getPinFormState(): MutableState<EnterPinCodeFormState> {
        return pinFormState
    }



    // The soft login's result; the base class's loginState is another flow.
    @JvmName("softLoginState")
    fun getLoginState(): StateFlow<app.network.error.Result<LoginResponse>> = loginState3
    fun getNetworkState(): StateFlow<Boolean> = networkState

    fun fetchWhitelabelInfo() {
        // Returns without touching mutableWhitelabelState, so an earlier result stays visible.
        if(!readNetworkState()) return;
        mutableWhitelabelState.value = app.network.error.Result.Loading()
        viewModelScope.launch {
            val spid = profileRepository.data.first().spid

            // An empty spid publishes Error(-1, ...) without any network call.
            if(spid.length <= 0) {

                mutableWhitelabelState.value = app.network.error.Result.Error(-1, "spid not available")
                return@launch
            }

            // performLogin stores this token with its Bearer prefix.
            val token = profileRepository.data.first().token
            val result = repository.getSpToken(token, spid)
            // Branding is saved only when isEnabled is true. Any Success is still published below,
            // whether or not branding was applied.
            if (result is app.network.error.Result.Success && result.data.isEnabled == true) {
                val whitelabelResponse = result.data
                // If branding is null, branding?.logo.toString() yields the string "null", which
                // is passed to downloadLogo. A null download result is stored as "".
                val appIcon: String? = downloadLogo(whitelabelResponse.appIcon.toString(), "appIcon")
                // The icon path is stored through setAvatarUrl, and the logo path through
                // setUsername.
                profileRepository.setAvatarUrl(appIcon?: "")
                val appLogo: String? = downloadLogo(whitelabelResponse.branding?.logo.toString(), "appLogo")
                profileRepository.setUsername(appLogo?: "")

                profileRepository.setDisplayName(whitelabelResponse.displayName.toString())
                // The primary color goes through setRegion; a null color is stored as "null".
                profileRepository.setRegion(whitelabelResponse.branding?.primaryColor.toString())
            }
            if (result is app.network.error.Result.Error) {
                trackApiError("map/v1/mobile/whitelabel/info", result)
            }
            mutableWhitelabelState.value = result
        }
    }

    fun getWhitelabelState(): StateFlow<app.network.error.Result<WhitelabelResponse>> = whitelabelState

    fun showPinError(context: Context) {
        // Sets only the message text; the error flags are left unchanged.
        pinFormState.value = pinFormState.value.copy(pinValidateError = context.getString(AppStrings.PIN_VALIDATE_ERROR))
    }

    fun markPinFailed() {
        // Fire-and-forget: the PIN_FAILED flag is written to config in a coroutine and nothing
        // waits for it.
        viewModelScope.launch {
            (application as ICalixApplication).config.addBoolConfig("PIN_FAILED", true)
        }
    }

    fun validatePin(context: Context, pin: String, onValidate: (Boolean) -> Unit) {
        viewModelScope.launch {
            // The input is stored before the length check, so a partial PIN such as "12345"
            // updates the field without being compared.
            pinFormState.value = pinFormState.value.copy(pinValue = pin, pinInputState = false)
            if (pinFormState.value.pinValue.length != 6) return@launch
            val userPinInput = pinFormState.value.pinValue
            val savedPin = getSavedPinCode()
            // If no PIN is saved, savedPin is null and equals returns false, so the attempt counts
            // as a failure.
            if (userPinInput.equals(savedPin)) {
                // A correct PIN sets the network flag to true before the callback runs.
                markNetworkConnected()
                onValidate(true)
            } else {
                failedPinAttempts++
                pinFormState.value = pinFormState.value.copy(
                    pinErrorState = true,
                    pinInputState = true
                )
                // Equality means only the third failure shows the max-attempts message. Failures
                // one and two show PIN_INCORRECT, and so does a fourth failure, since the count is
                // then 4.
                if (failedPinAttempts == maxPinAttempts) {
                    pinFormState.value = pinFormState.value.copy(
                        pinValidateError = context.getString(AppStrings.PIN_MAX_ATTEMPTS_ERROR)
                    )
                    // pinMaxErrorState stays true afterwards, because clearPinError does not reset
                    // it.
                    pinFormState.value = pinFormState.value.copy(pinMaxErrorState = true)
                } else {
                    pinFormState.value = pinFormState.value.copy(pinValidateError = context.getString(AppStrings.PIN_INCORRECT))
                }
            }
        }
    }
}
