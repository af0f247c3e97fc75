/*
 * Backs a form for creating and editing secondary and guest Wi-Fi networks. It holds the form in
 * Compose state, validates the SSID and password, turns date and time strings into millisecond
 * timestamps, and sends requests through ApiClient. Every remote call follows the same pattern: it
 * reads the connectivity flag from preferences and returns early when offline. It then takes the
 * token from the first emission of the profile token flow and publishes Loading, then the final
 * Result, on that call's own StateFlow. Error results are also reported to trackApiError along
 * with their endpoint path. The form is filled by loadSecondaryNetwork or the setters, then
 * validateAndSave checks it and sends either the secondary or the guest update.
 */
package app.qos2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import datetime.DateAndTimeFormat
import app.network.error.Result
import app.network2.ApiClient
import resources.Strings
import app.auth.AuthResult
import app.validation.UiText
import app.validation8.FormatValidator
import app.validation8.NoSpacesValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model2.Duration
import model2.Duration2
import model2.GuestRequest
import model2.SecondaryAddResponse
import model2.SecondaryNetEntity
import java.util.Date
import java.util.concurrent.TimeUnit

class SecondaryNetViewModel(application: Application) : AuthViewModel(application) {
    private val repository = ApiClient(application)
    /**
     * Each change assigns a whole new copy of the form, so Compose sees the write. A method that
     * chains several copies performs several writes, and the last copy wins.
     */
    var state by mutableStateOf(EditNetworkFormState())

    /**
     * Codes 4, 5 and 6 map to fixed text, and code 3 maps to a localized string. Any other code
     * gives an empty string. For example, 5 gives "5G".
     */
    fun getBandLabel(context: Context, bandType: Int): String {
        return when(bandType) {
            4  -> "2.4G"
            5  -> "5G"
            6  -> return "6G"
            3  -> {
                context.getString(Strings.band_label_3)
            }
            else -> ""
        }
    }
    /**
     * Every result flow starts as Initial. The UI reads it only through the read-only getter
     * beside it.
     */
    private val encryptionResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getEncryptionFlow() = encryptionResult.asStateFlow()
    private val typeResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getTypeFlow() = typeResult.asStateFlow()
    private val listResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getListFlow() = listResult.asStateFlow()
    /**
     * When offline, the flow is left untouched rather than set to an error. Loading is set inside
     * the coroutine, just before the token is read.
     */
    fun updateEncryptionType() {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            encryptionResult.value = Result.Loading()
            // Uses the first value of the token flow.
            val token = profileRepository.tokenFlow().first().token
            // The result is published whether it succeeded or failed, so the observer must branch
            // on the Result type.
            val result = repository.fetchInfo(token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/encryptionType", result)
            }
            encryptionResult.value = result
        }
    }
    /**
     * Uses the same offline check, token and Loading pattern as the encryption fetch, but
     * publishes to listResult.
     */
    fun getSecondaryNetworks() {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            listResult.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.fetchSecondaryNetworks(token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/list", result)
            }
            listResult.value = result
        }
    }
    fun getSecondaryNetworkTypes() {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            typeResult.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.fetchSecondaryNetworkTypes(token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/type", result)
            }
            typeResult.value = result
        }
    }
    /**
     * Codes 1 and 2 have their own labels, and every other value falls back to the default label.
     */
    fun getTypeLabel(context: Context, type: Int): String {
        return when (type) {
            1    -> context.getString(Strings.type_label_1)
            2    -> context.getString(Strings.type_label_2)
            else -> context.getString(Strings.type_label_default)
        }
    }
    fun getModeLabel(context: Context, mode: Int): String {
        return when (mode) {
            1    -> context.getString(Strings.mode_label_1)
            2    -> context.getString(Strings.mode_label_2)
            else -> context.getString(Strings.mode_label_default)
        }
    }
    private var entity: SecondaryNetEntity = SecondaryNetEntity()
    /**
     * The SSID and password checks read successful and errorMessage from these validators'
     * results.
     */
    private val nameValidator = NoSpacesValidator()
    private val passwordValidator = FormatValidator()
    private val application65 = application
    /**
     * Index 0 turns the password off and any other index turns it on. For example, index 2 stores
     * securityType 2 with the password enabled.
     */
    fun setSelectedIndex(index: Int) {
        state = state.copy(securityType = index, isPasswordEnabled = index != 0)
    }
    /**
     * True selects security type 5 and false selects type 1. Both leave the password enabled.
     */
    fun setMode(mode: Boolean) {
        state = if (mode) {
            state.copy(securityType = 5, isPasswordEnabled = true)
        } else {
            state.copy(securityType = 1, isPasswordEnabled = true)
        }
    }
    /**
     * The new value is stored before it is validated, so the error text updates as the user types.
     */
    fun handleEvent(event: Endpoints) {
        when(event) {
            is Endpoints.SsidChanged -> {
                state = state.copy(ssid = event.ssid)
                checkName()
            }
            is Endpoints.PasswordChanged -> {
                state = state.copy(wifiPassword = event.password)
                checkPassword()
            }
        }
    }
    /**
     * The validator's message is written to the state even on success, which clears an earlier
     * error when the validator returns an empty message.
     */
    private fun checkPassword(): Boolean {
        val password = state.wifiPassword

        val result = passwordValidator.validate(password)
        state = state.copy(wifiPasswordError = result.errorMessage)
        return result.successful
    }
    private fun checkName(): Boolean {

        val result = nameValidator.validate(state.ssid)
        state = state.copy(ssidError = result.errorMessage)
        return result.successful
    }

    private val updateResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getUpdateFlow() = updateResult.asStateFlow()

    private val guestUpdateResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getGuestUpdateFlow() = guestUpdateResult.asStateFlow()

    private val deleteResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getDeleteFlow() = deleteResult.asStateFlow()

    private val errorResult = MutableStateFlow<Result<*>>(Result.Initial())
    fun getErrorFlow() = errorResult.asStateFlow()

    /**
     * Starts as true, so no offline notice shows before the first check. resetNetworkConnected
     * puts it back to true once the UI has handled the notice.
     */
    private val networkConnected = MutableStateFlow<Boolean>(true)
    fun getNetworkConnectedFlow() = networkConnected.asStateFlow()
    fun resetNetworkConnected() {
        networkConnected.value = true
    }
    /**
     * Each call re-reads "NETWORK_CURRENT_STATE" and publishes it, so a blocked call also tells
     * the UI why. The cast requires the application to implement IMainApplication.
     */
    private fun isNetworkConnected(): Boolean {
        networkConnected.value = (application65 as IMainApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkConnected.value
    }
    /**
     * Loading is set before the coroutine starts. Any exception from reading the token, building
     * the request (including timestamp parsing) or submitting becomes an Error, with an empty
     * message if the exception has none.
     */
    fun updateGuest(context: Context) {
        if (!isNetworkConnected()) return
        guestUpdateResult.value = Result.Loading()
        viewModelScope.launch {
            try {
                val token = profileRepository.tokenFlow().first().token
                val result = repository.submitForm(token, buildGuestRequest())
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/router/guest/update", result)
                }
                guestUpdateResult.value = result
            } catch (e: Exception) {
                guestUpdateResult.value = Result.Error(message = e.message.orEmpty())
            }
        }
    }
    /**
     * Same sequence as updateGuest but without the try/catch, so an exception here is not turned
     * into a Result.
     */
    fun updateSecondary(context: Context) {
        if (!isNetworkConnected()) return
        updateResult.value = Result.Loading()
        viewModelScope.launch {
            val token = profileRepository.tokenFlow().first().token
            val result = repository
                .submitAuthorizedRequest(token, buildSecondaryRequest())
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/update", result)
            }
            updateResult.value = result
        }
    }
    /**
     * The trimmed SSID fills both name and ssid. The password is sent as an empty string when it
     * is disabled. The encryption type goes as text, and isolated and opMode are sent empty.
     */
    private fun buildGuestRequest(): GuestRequest {
        return GuestRequest(
            eventId         = state.eventId.trim().toString(),
            name            = state.ssid.trim().toString(),
            isIndefinite    = state.isIndefinite,
            // An indefinite network has no window: the form's default one is not sent.
            duration        = if (state.isIndefinite) Duration() else Duration(
                start = toTimestamp(state.startDate,state.startTime),
                end = toTimestamp(state.endDate,state.endTime)
            ),
            ssid            = state.ssid.trim().toString(),
            password        = if (state.isPasswordEnabled) state.wifiPassword.trim().toString()
            else "",
            encryptionType  = state.securityType.toString(),
            isolated        = "",
            opMode          = "",
        )
    }


    /**
     * Unlike the guest request, the window from the form is always sent, even for an indefinite
     * network. The encryption type goes as a number, together with the network type and the
     * isolated and smartQos flags.
     */
    private fun buildSecondaryRequest(): SecondaryAddResponse {
        return SecondaryAddResponse(
            eventId         = state.eventId.trim().toString(),
            eventName       = state.ssid.trim().toString(),
            isIndefinite    = state.isIndefinite,
            duration        = Duration(
                start = toTimestamp(state.startDate,state.startTime),
                end = toTimestamp(state.endDate,state.endTime)
            ),
            ssid            = state.ssid.trim().toString(),
            password        = if (state.isPasswordEnabled) state.wifiPassword.trim().toString()
            else "",
            encryptionType  = state.securityType,
            type        = state.networkType,
            isolated        = state.isolated,
            smartQos        = state.smartQos,
        )
    }

    fun deleteSecondary(eventId: String) {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            deleteResult.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.deleteEvent(token, eventId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/delete", result)
            }
            deleteResult.value = result
        }
    }
    /**
     * Type 2 turns off both the isolation and the smart QoS switches. Other types only turn
     * isolation on and leave smartQosEnable as it was. The password is then enabled unless the
     * security type is 0.
     */
    fun applyDefaults() {
        if (state.networkType == 2) {
            state = state.copy( isIsolatedEnable = false)
            state = state.copy( smartQosEnable = false)
        } else {
           state= state.copy( isIsolatedEnable = true)
        }
        state =state.copy( isPasswordEnabled = state.securityType != 0)
    }
    /**
     * A stored password of the literal text "null" is shown as an empty field. The entity's
     * indefinite flag goes into customType, which picks the branch below.
     */
    fun loadSecondaryNetwork(secondaryNetEntity: SecondaryNetEntity,dateAndTimeFormat: DateAndTimeFormat,context: Context) {

        state =  state.copy(networkType = secondaryNetEntity.getType(),
            securityType = secondaryNetEntity.getEncryptionType(),
            ssid = secondaryNetEntity.getSsid(),
            wifiPassword = if(secondaryNetEntity.getPassword() == "null") "" else secondaryNetEntity.getPassword(),
            eventId = secondaryNetEntity.getEventId(),
            customType = secondaryNetEntity.isIndefinite(),
            isolated = secondaryNetEntity.isIsolated(),
            smartQos = secondaryNetEntity.isSmartQos(),
            bandType = getBandLabel(context, secondaryNetEntity.getType()))

        // A scheduled network splits each duration bound into separate date and time strings using
        // the same formatter. A null result becomes an empty string.
        if(!state.customType) {
            val start = (secondaryNetEntity.getDuration().start)
            val startDate = dateAndTimeFormat.format(start, dateAndTimeFormat.dateFormat).orEmpty()
            val startTime = dateAndTimeFormat.format(start, dateAndTimeFormat.timeFormat).orEmpty()

            val end = (secondaryNetEntity.getDuration().end)
            val endDate = dateAndTimeFormat.format(end, dateAndTimeFormat.dateFormat).orEmpty()
            val endTime = dateAndTimeFormat.format(end, dateAndTimeFormat.timeFormat).orEmpty()
            state= state.copy(
                isIndefinite = false,
                startDate = startDate,
                startTime = startTime,
                endDate = endDate,
                endTime = endTime

            )
        } else {
            // Indefinite networks get a default window from now to five minutes ahead
            val now = Date()
            // At 10:00 this gives a 10:00 to 10:05 window. The end date follows the end time.
            val end = Date(now.time + TimeUnit.MINUTES.toMillis(5L))
            state= state.copy (
                isIndefinite = true,
                startDate = dateAndTimeFormat.dateFormat.format(Date()),
                startTime = dateAndTimeFormat.timeFormat.format(Date()),
                endDate = dateAndTimeFormat.dateFormat.format(end),
                endTime = dateAndTimeFormat.timeFormat.format(end)
            )
        }
        state= state.copy()
    }

    /**
     * A new formatter is built on every call. It joins the trimmed date and time with one space
     * and parses the result with dateTimeFormat, so "D" and "T" become "D T". The joined text and
     * the pattern are logged first under the tag "Mine".
     */
    fun toTimestamp(date: String, time: String): Long {
        val format = DateAndTimeFormat.DashboardConfigBuilder(application65).build()
        (application65 as IMainApplication).getLogger().log("Mine",
            "${date.trim()} ${time.trim()}" + "for"  + format.dateTimeFormat.toLocalizedPattern())
        return format.parseToMillis("${date.trim()} ${time.trim()}",format.dateTimeFormat)

    }

    /**
     * Input longer than 32 characters, the 802.11 SSID limit, is dropped whole. The field keeps
     * its previous value, so typing past the limit has no effect.
     */
    fun setSsidName(ssidName: String) {
        if (ssidName.length<=32){
            handleEvent(
                Endpoints
                    .SsidChanged(ssidName)
            )
        }
    }

    /**
     * 63 characters matches the WPA passphrase limit. Longer input is ignored, as with the SSID.
     */
    fun setPassword(password: String) {
        if (password.length<=63) {
            handleEvent(
                Endpoints
                    .PasswordChanged(password)
            )
        }
    }

    fun setAdvanced(enabled: Boolean) {
        state =   state.copy(smartQos = enabled)
    }

    /**
     * A visible schedule means the network is not indefinite, so true stores isIndefinite as
     * false.
     */
    fun setVisible(visible: Boolean) {
        state =  state.copy(isIndefinite = !visible)
    }

    fun setStartDate(startDate: String) {
        state = state.copy(startDate = startDate)
    }
    fun setStartTime(startTime: String) {
        state = state.copy(startTime = startTime)
    }

    fun setEndDate(endDate: String) {
        state = state.copy(endDate = endDate)
    }
    fun setEndTime(endTime: String) {
        state = state.copy(endTime = endTime)
    }
    /**
     * Turning isolation off also turns smart QoS off. Turning it on leaves smart QoS as it was.
     */
    fun setRepeatEnabled(enabled: Boolean) {
        state = state.copy(isolated = enabled)
        if (!enabled) {
            state =  state.copy(smartQos = enabled)
        }
    }

    fun clearUpdateResult() {
        updateResult.value = Result.Initial()
    }

    /**
     * The five error texts are reset to empty so messages from an earlier attempt do not remain
     * after the new checks.
     */
    fun clearFields() {
        state= state.copy(
            ssidError = UiText.DynamicString(""),
            wifiPasswordError = UiText.DynamicString(""),
            encryptionTypeError = UiText.DynamicString(""),
            startTimeError = UiText.DynamicString(""),
            endTimeError = UiText.DynamicString(""),
        )
    }

    /**
     * Validation order is name, then password (only when enabled), then the time window. Each
     * failure posts an Error with code 100 and stops before any request is sent.
     */
    fun validateAndSave(context: Context,secondary: Boolean) {
        clearUpdateResult()
        clearFields()
        // When both checks fail, two errors are posted back to back. Because the StateFlow keeps
        // only its latest value, a slow collector may see only the password message.
        if (!checkName() && (state.isPasswordEnabled && !checkPassword())){
            errorResult.value = Result.Error(100,state.ssidError.asString(context))
            errorResult.value = Result.Error(100,state.wifiPasswordError.asString(context))
            return
        }
        if (!checkName()) {
            errorResult.value = Result.Error(100,state.ssidError.asString(context))
            return
        }
        if ((state.isPasswordEnabled &&!checkPassword())) {
            errorResult.value = Result.Error(100,state.wifiPasswordError.asString(context))
            return
        }
        // The window is checked only for network type 1 with a schedule. Other types and
        // indefinite networks go straight to the request.
        if (state.networkType==1 && !state.isIndefinite) {
            val format = DateAndTimeFormat.DashboardConfigBuilder(application65).build()
            val startStamp = format.parseToMillis("${state.startDate.trim()} ${state.startTime.trim()}",format.dateTimeFormat)
            val endStamp = format.parseToMillis("${state.endDate.trim()} ${state.endTime.trim()}",format.dateTimeFormat)
            // The end may lie at most five minutes in the past
            if (endStamp <= System.currentTimeMillis() - 5 * 60 * 1000) {
                errorResult.value = Result.Error(100,context.getString(Strings.error_end_time_passed))
                state = state.copy(
                    endTimeError = UiText.ResourceString(Strings.error_end_time_passed))
                return
            }
            // An equal start and end is rejected as well, so the window must have a positive
            // length.
            if (startStamp >= endStamp) {
                errorResult.value = Result.Error(100,context.getString(Strings.error_start_not_before_end))
                state = state
                    .copy(
                        startTimeError = UiText.ResourceString(Strings.error_start_time_invalid)
                    )
                return
            }
            // The secondary flag decides which endpoint receives the form.
            if (secondary) updateSecondary(context) else
                updateGuest(context)
            return
        }
        if (secondary) updateSecondary(context) else
            updateGuest(context)
        return
    }
}
