/*
 * Backs a form for adding a guest or secondary Wi‑Fi network and for loading the related lists.
 * The form lives in one Compose state object that setters replace by copy, and validators write
 * their errors back into it. submitSettings is the entry point: it validates the form, reports the
 * first problem through the message flow, and otherwise starts an add request. Each network call
 * first reads a connectivity flag from preferences, then takes the token from the first emitted
 * auth result and publishes Loading and then the outcome to its own StateFlow.
 */
package app.qos2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthResult
import app.auth.AuthViewModel
import app.core.IApplication
import datetime.DateAndTimeFormat
import app.network.error.Result
import app.network2.ApiClient
import resources.Strings
import app.validation.UiText
import app.validation.ValidationResult
import app.validation8.FormatValidator
import app.validation8.NoSpacesValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model2.Duration
import model2.Duration2
import model2.GuestNetworkRequest
import model2.SecondaryAddResponse
import java.util.Date
import java.util.concurrent.TimeUnit

// ViewModel holding input validations and request builders
class WifiSettingsViewModel(application: Application) : AuthViewModel(application) {
    /**
     * Network client used for every fetch and add call in this class; it is built from the same
     * Application as the ViewModel.
     */
    private val repository = ApiClient(application)

    /**
     * Checks the SSID in validateSsid, whose result becomes ssidError in the form state.
     */
    private val ssidValidator = NoSpacesValidator()
    /**
     * Checks the password in validatePassword, whose result becomes wifiPasswordError.
     */
    private val passwordValidator = FormatValidator()

    /**
     * Each private mutable flow is paired with a read-only public view, so only this class can
     * emit Loading, success or Error.
     */
    private val guestAddState = MutableStateFlow<Result<*>>(Result.Initial())
    val guestAddResult: StateFlow<Result<*>> = guestAddState.asStateFlow()

    private val secondaryAddState = MutableStateFlow<Result<*>>(Result.Initial())
    val secondaryAddResult: StateFlow<Result<*>> = secondaryAddState.asStateFlow()

    private val guestListState = MutableStateFlow<Result<*>>(Result.Initial())
    val guestListFlow: StateFlow<Result<*>> = guestListState.asStateFlow()

    private val secondaryListState = MutableStateFlow<Result<*>>(Result.Initial())
    val secondaryListFlow: StateFlow<Result<*>> = secondaryListState.asStateFlow()

    private val secondaryTypeState = MutableStateFlow<Result<*>>(Result.Initial())
    val secondaryTypeFlow: StateFlow<Result<*>> = secondaryTypeState.asStateFlow()

    /**
     * Holds the single user-facing message; every validation and time-window failure is written
     * here as code 100, and a later write in the same submit replaces an earlier one.
     */
    private val messageState = MutableStateFlow<Result<*>>(Result.Initial())

    /**
     * Compose state rather than a flow, so composables reading getUiState recompose whenever a
     * setter replaces the copy.
     */
    private val uiState = mutableStateOf(AddNetworkState())

    /**
     * Starts true and is overwritten by every checkNetworkConnected call.
     */
    private val networkConnectedState = MutableStateFlow(true)
    val networkConnectedFlow: StateFlow<Boolean> = networkConnectedState.asStateFlow()

    /**
     * Publishes to guestListFlow. Loading is set before the token read, and first() suspends until
     * authResultFlow emits. An Error is tracked under its endpoint path and is still published, so
     * observers always see the final result.
     */
    fun loadEncryptionType() {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            guestListState.value = Result.Loading()
            // Unlike the add calls, the load calls have no try/catch, so an exception thrown here
            // is not turned into an Error result.
            val authResult = profileRepository.authResultFlow().first()
            val tokenResult = authResult
            val result = repository.fetchInfo(tokenResult.token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/encryptionType", result)
            }
            guestListState.value = result
        }
    }

    /**
     * Same sequence as loadEncryptionType, with the result published to secondaryListFlow.
     */
    fun loadSecondaryList() {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            secondaryListState.value = Result.Loading()
            val authResult = profileRepository.authResultFlow().first()
            val tokenResult = authResult
            val result = repository.fetchEventList(tokenResult.token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/list", result)
            }
            secondaryListState.value = result
        }
    }

    /**
     * Same sequence again, with the result published to secondaryTypeFlow.
     */
    fun loadSecondaryType() {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            secondaryTypeState.value = Result.Loading()
            val authResult = profileRepository.authResultFlow().first()
            val tokenResult = authResult
            val result = repository.fetchSecondaryType(tokenResult.token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/type", result)
            }
            secondaryTypeState.value = result
        }
    }

    /**
     * Reads the band codes that parseBand writes into networkType: 4, 5 and 6 give fixed labels,
     * and any other value, including 0 or 3, gives the localized default.
     */
    fun getBandLabel(context: Context): String {
        return when (uiState.value.networkType) {
            4 -> "2.4G"
            5 -> "5G"
            6 -> "6G"
            else -> context.getString(Strings.bandLabelDefault)
        }
    }

    /**
     * Validation messages go to messageState, while the add outcome goes to the guest or secondary
     * add flow. Clearing the message and the error fields first means the asString reads below see
     * only errors produced during this call.
     */
    fun submitSettings(context: Context, isSecondary: Boolean) {
        clearMessage()
        resetFields()

        // A networkType of 0 is the value initDateTime sets, so submitting before a type is
        // selected stops here without running any validator.
        if (uiState.value.networkType == 0) {
            val msg = context.getString(Strings.networkTypeRequired)
            messageState.value = Result.Error(100, msg)
            return
        }

        // A scheduled network (type 1 with isIndefinite false) takes the first branch, where its
        // time window is checked before the SSID, the password and any add. A submission with both
        // SSID and password invalid also takes it and reports the SSID error. All other
        // submissions go to the else branch, which validates the SSID and then the password.
        val validationFailed = !uiState.value.isIndefinite && uiState.value.networkType == 1
        // Because && short-circuits, validatePassword runs here only when the SSID has already
        // failed and a password is enabled. Otherwise wifiPasswordError stays as resetFields left
        // it.
        val hasError = (!validateSsid() && uiState.value.isPasswordEnabled && !validatePassword()) ||
            validationFailed

        if (hasError) {
            // An SSID message takes precedence. Any message written here is overwritten by a later
            // time, SSID or password failure in the scheduled branch.
            val ssidMsg = uiState.value.ssidError.asString(context)
            val passMsg = uiState.value.wifiPasswordError.asString(context)
            if (ssidMsg.isNotBlank()) {
                messageState.value = Result.Error(100, ssidMsg)
            } else if (passMsg.isNotBlank()) {
                messageState.value = Result.Error(100, passMsg)
            }

            // Start and end are each built as trimmed date plus a space plus trimmed time, then
            // parsed with the dashboard date-time format, the same way toEpochMillis does it.
            if (uiState.value.networkType == 1 && !uiState.value.isIndefinite) {
                val format = DateAndTimeFormat.DashboardConfigBuilder(getApplication()).build()
                val startTime = format.parseToMillis(
                    uiState.value.startDate.trim() + " " + uiState.value.startTime.trim(),
                    format.dateTimeFormat()
                )
                val endTime = format.parseToMillis(
                    uiState.value.endDate.trim() + " " + uiState.value.endTime.trim(),
                    format.dateTimeFormat()
                )
                val currentTime = System.currentTimeMillis()
                // Allows five minutes of slack. At 12:00 the limit is 11:55, so a start of 11:56
                // passes and a start of 11:55 is rejected as already passed.
                val tolerance = TimeUnit.MINUTES.toMillis(5)
                val adjustedTime = currentTime - tolerance
                if (startTime <= adjustedTime) {
                    messageState.value = Result.Error(
                        100,
                        context.getString(Strings.startTimePassed)
                    )
                    uiState.value = uiState.value.copy(
                        startTimeError = UiText.ResourceString(Strings.startTimePassed, *emptyArray<Any>())
                    )
                } else if (endTime <= adjustedTime) {
                    messageState.value = Result.Error(
                        100,
                        context.getString(Strings.endTimePassed)
                    )
                    uiState.value = uiState.value.copy(
                        endTimeError = UiText.ResourceString(Strings.endTimePassed, *emptyArray<Any>())
                    )
                } else if (startTime >= endTime) {
                    messageState.value = Result.Error(
                        100,
                        context.getString(Strings.startAfterEnd)
                    )
                    uiState.value = uiState.value.copy(
                        startTimeError = UiText.ResourceString(Strings.startTimeInvalid, *emptyArray<Any>())
                    )
                } else if (!validateSsid()) {
                    val msg = uiState.value.ssidError.asString(context)
                    messageState.value = Result.Error(100, msg)
                } else if (uiState.value.isPasswordEnabled && !validatePassword()) {
                    val msg = uiState.value.wifiPasswordError.asString(context)
                    messageState.value = Result.Error(100, msg)
                } else {
                    // The add request is sent only after all three time checks and the SSID and
                    // password checks pass.
                    if (isSecondary) {
                        addSecondaryNetwork(context)
                    } else {
                        addGuestNetwork(context)
                    }
                }
            }
        } else {
            if (!validateSsid()) {
                val msg = uiState.value.ssidError.asString(context)
                messageState.value = Result.Error(100, msg)
            } else if (uiState.value.isPasswordEnabled && !validatePassword()) {
                val msg = uiState.value.wifiPasswordError.asString(context)
                messageState.value = Result.Error(100, msg)
            } else if (isSecondary) {
                addSecondaryNetwork(context)
            } else {
                addGuestNetwork(context)
            }
        }
    }

    /**
     * Loading is set synchronously before launching, so the UI sees it at once. A disconnected
     * state returns silently and leaves the flow unchanged.
     */
    private fun addGuestNetwork(context: Context) {
        if (!checkNetworkConnected()) return

        guestAddState.value = Result.Loading()
        viewModelScope.launch {
            try {
                val authResult = profileRepository.authResultFlow().first()
                val tokenResult = authResult
                val request = buildGuestRequest(context)
                val result = repository.updateSettings(tokenResult.token, request)
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/router/guest/add", result)
                }
                guestAddState.value = result
            } catch (e: Exception) {
                // Exceptions from the token read, from building the request (including date
                // parsing) or from the call itself become an Error carrying the exception message,
                // or its toString when the message is null.
                guestAddState.value = Result.Error(errorDesc = e.message ?: e.toString())
            }
        }
    }

    /**
     * Mirrors addGuestNetwork but sends buildSecondaryRequest through updateDevice and publishes
     * to secondaryAddResult.
     */
    private fun addSecondaryNetwork(context: Context) {
        if (!checkNetworkConnected()) return

        secondaryAddState.value = Result.Loading()
        viewModelScope.launch {
            try {
                val authResult = profileRepository.authResultFlow().first()
                val tokenResult = authResult
                val request = buildSecondaryRequest(context)
                val result = repository.updateDevice(tokenResult.token, request)
                if (result is Result.Error) {
                    trackApiError("map/v2/mobile/router/wifi/secondarynetwork/add", result)
                }
                secondaryAddState.value = result
            } catch (e: Exception) {
                secondaryAddState.value = Result.Error(errorDesc = e.message ?: e.toString())
            }
        }
    }

    /**
     * The trimmed SSID is passed in two argument positions, and securityType is sent as a string.
     * Start and end are parsed even when isIndefinite is true, so an unparsable schedule fails the
     * request in every case.
     */
    private fun buildGuestRequest(context: Context): GuestNetworkRequest {
        return GuestNetworkRequest(
            "", uiState.value.ssid.trim(), uiState.value.isIndefinite,
            Duration2(
                toEpochMillis(uiState.value.startDate, uiState.value.startTime),
                toEpochMillis(uiState.value.endDate, uiState.value.endTime)
            ),
            uiState.value.ssid.trim(), uiState.value.wifiPassword.trim(),
            uiState.value.securityType.toString(), "", 0, ""
        )
    }

    /**
     * Unlike the guest request, securityType and networkType are sent as integers, and the
     * isolation, smartQos and indefinite flags are forwarded as they stand.
     */
    private fun buildSecondaryRequest(context: Context): SecondaryAddResponse {
        return SecondaryAddResponse(
            uiState.value.ssid.trim(),
            uiState.value.wifiPassword.trim(),
            uiState.value.ssid.trim(),
            "",
            uiState.value.securityType,
            uiState.value.networkType,
            uiState.value.isIsolated,
            uiState.value.smartQos,
            uiState.value.isIndefinite,
            Duration(
                toEpochMillis(uiState.value.startDate, uiState.value.startTime),
                toEpochMillis(uiState.value.endDate, uiState.value.endTime)
            )
        )
    }

    /**
     * Stores the validator's message in ssidError as well as returning success, so callers can
     * read the message afterwards through ssidError.asString.
     */
    private fun validateSsid(): Boolean {
        val currentState = uiState.value
        val ssidResult: ValidationResult = ssidValidator.validate(currentState.ssid)
        uiState.value = currentState.copy(ssidError = ssidResult.errorMessage)
        return ssidResult.successful
    }

    /**
     * Same pattern for the password, storing its message in wifiPasswordError.
     */
    private fun validatePassword(): Boolean {
        val currentState = uiState.value
        val passwordResult: ValidationResult = passwordValidator.validate(currentState.wifiPassword)
        uiState.value = currentState.copy(wifiPasswordError = passwordResult.errorMessage)
        return passwordResult.successful
    }

    /**
     * Reads the NETWORK_CURRENT_STATE boolean from the application's preferences, so the
     * Application must implement IApplication or the cast throws. The value is published to
     * networkConnectedFlow before it is returned.
     */
    private fun checkNetworkConnected(): Boolean {
        networkConnectedState.value = (getApplication<Application>() as IApplication).getPreferences()
            .getBoolean("NETWORK_CURRENT_STATE")
        return networkConnectedState.value
    }

    /**
     * Sets the flag back to true locally without reading preferences; the next
     * checkNetworkConnected overwrites it again.
     */
    fun markNetworkConnected() {
        networkConnectedState.value = true
    }

    /**
     * Joins the trimmed date and time with one space, so "D " and " T" become "D T", and logs that
     * text with the localized pattern before parsing it with the same dashboard format.
     */
    fun toEpochMillis(date: String, time: String): Long {
        val state = DateAndTimeFormat.DashboardConfigBuilder(getApplication()).build()
        (getApplication<Application>() as IApplication).analytics.log(
            "Mine", "${date.trim() + " " + time.trim()}for${state.dateTimeFormat().toLocalizedPattern()}"
        )
        return state.parseToMillis(date.trim() + " " + time.trim(), state.dateTimeFormat())
    }

    fun getUiState(): AddNetworkState = uiState.value
    fun setUiState(state: AddNetworkState) { uiState.value = state }

    /**
     * Input longer than 32 characters is ignored rather than truncated, so the field keeps its
     * previous value and no validation runs.
     */
    fun setSsid(ssidName: String) {
        if (ssidName.length <= 32) {
            val currentState = uiState.value
            uiState.value = currentState.copy(ssid = ssidName)
            validateSsid()
        }
    }

    /**
     * Same rule with a 63-character cap for the password.
     */
    fun setPassword(password: String) {
        if (password.length <= 63) {
            val currentState = uiState.value
            uiState.value = currentState.copy(wifiPassword = password)
            validatePassword()
        }
    }

    /**
     * Turning isolation off also clears smartQos, so smartQos can be on only while isolation is
     * on, unless setFlagThree or selectBand sets it later.
     */
    fun setFlagOne(enabled: Boolean) {
        val currentState = uiState.value
        uiState.value = currentState.copy(isIsolated = enabled)
        if (!enabled) {
            uiState.value = uiState.value.copy(smartQos = false)
        }
    }

    fun setStartTime(startTime: String) {
        uiState.value = uiState.value.copy(startTime = startTime)
    }

    /**
     * The flag is inverted: enabled means a scheduled network, which stores isIndefinite as false.
     */
    fun setFlagTwo(enabled: Boolean) {
        uiState.value = uiState.value.copy(isIndefinite = !enabled)
    }

    fun setFlagThree(enabled: Boolean) {
        uiState.value = uiState.value.copy(smartQos = enabled)
    }

    fun setStartDate(startDate: String) {
        uiState.value = uiState.value.copy(startDate = startDate)
    }

    fun setEndTime(endTime: String) {
        uiState.value = uiState.value.copy(endTime = endTime)
    }

    /**
     * Each error is reset to an empty dynamic string, which the isNotBlank checks in
     * submitSettings treat as no error.
     */
    fun resetFields() {
        uiState.value = uiState.value.copy(
            ssidError = UiText.DynamicString(""),
            wifiPasswordError = UiText.DynamicString(""),
            encryptionTypeError = UiText.DynamicString(""),
            startTimeError = UiText.DynamicString(""),
            endTimeError = UiText.DynamicString("")
        )
    }

    /**
     * A channel of 0 turns off isPasswordEnabled, which makes submitSettings skip password
     * validation entirely.
     */
    fun setChannel(channel: Int) {
        uiState.value = uiState.value.copy(
            securityType = channel,
            isPasswordEnabled = channel != 0
        )
    }

    fun clearMessage() {
        messageState.value = Result.Initial()
    }

    fun getMessageState(): StateFlow<Result<*>> = messageState.asStateFlow()

    fun setEndDate(endDate: String) {
        uiState.value = uiState.value.copy(endDate = endDate)
    }

    /**
     * Always enables the password and sets securityType to 5 for five gigahertz or to 1 otherwise,
     * replacing any value from setChannel.
     */
    fun setBandMode(fiveGhz: Boolean) {
        uiState.value = uiState.value.copy(
            securityType = if (fiveGhz) 5 else 1,
            isPasswordEnabled = true
        )
    }

    /**
     * Resets networkType to 0 and isIndefinite to true, then fills in a default window from now to
     * five minutes later. Given the five-minute tolerance, this start keeps passing the start
     * check for about five minutes, and the end for about ten.
     */
    fun initDateTime(context: Context, dateAndTimeFormat: DateAndTimeFormat) {
        uiState.value = uiState.value.copy(networkType = 0, isIndefinite = true)

        val now = Date()
        val later = Date(now.time + TimeUnit.MINUTES.toMillis(5))

        uiState.value = uiState.value.copy(
            startDate = dateAndTimeFormat.dateFormat().format(Date()),
            startTime = dateAndTimeFormat.timeFormat().format(Date()),
            endDate = dateAndTimeFormat.dateFormat().format(later),
            endTime = dateAndTimeFormat.timeFormat().format(later)
        )
    }

    /**
     * Applies the same validation as setSsid and setPassword, but with no length cap.
     */
    fun applyInputChanges(change: InputChange) {
        when (change) {
            is InputChange.Ssid -> {
                uiState.value = uiState.value.copy(ssid = change.value)
                validateSsid()
            }
            is InputChange.Password -> {
                uiState.value = uiState.value.copy(wifiPassword = change.value)
                validatePassword()
            }
        }
    }

    /**
     * Type 2 forces isolation and smartQos on and locks both toggles. Type 1 forces isolation on
     * and leaves its toggle enabled. Any other type turns both off, locks smartQos and unlocks
     * isolation. setBandMode runs last, so securityType always ends up as 5 or 1.
     */
    fun selectBand(band: Int, fiveGhz: Boolean) {
        uiState.value = uiState.value.copy(networkType = band)
        when (uiState.value.networkType) {
            2 -> {
                uiState.value = uiState.value.copy(isIsolated = true, isIsolatedEnable = false)
                uiState.value = uiState.value.copy(smartQos = true, smartQosEnable = false)
            }
            1 -> {
                uiState.value = uiState.value.copy(isIsolated = true, isIsolatedEnable = true)
            }
            else -> {
                uiState.value = uiState.value.copy(smartQos = false, smartQosEnable = false)
                uiState.value = uiState.value.copy(isIsolated = false, isIsolatedEnable = true)
            }
        }
        setBandMode(fiveGhz)
    }

    /**
     * Stores the parsed band code in networkType. For "6G" the fiveGhz argument is ignored and
     * securityType is set to 6.
     */
    fun setBand(bandType: String, fiveGhz: Boolean) {
        uiState.value = uiState.value.copy(networkType = parseBand(bandType))
        if (!bandType.equals("6G", ignoreCase = true)) {
            setBandMode(fiveGhz)
        } else {
            uiState.value = uiState.value.copy(securityType = 6, isPasswordEnabled = true)
        }
    }

    /**
     * Matching ignores case. Any unrecognized string, including an empty one, maps to 3, which
     * getBandLabel shows as the default label.
     */
    private fun parseBand(raw: String): Int {
        return when {
            raw.equals("2.4G", ignoreCase = true) -> 4
            raw.equals("5G", ignoreCase = true) -> 5
            raw.equals("6G", ignoreCase = true) -> 6
            else -> 3
        }
    }
}
