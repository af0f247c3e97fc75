/*
 * Collects a router setup form (MAC address, serial number, FSAN, name and router id), validates
 * each field and posts the values to the dashboard repository. Field edits arrive through onEvent
 * or the on...Changed wrappers, which copy the new value into the form state and validate only
 * that field. submit and submitParsedMac validate the fields again, then pass the values to
 * submitRouterSetup. That method checks a stored network flag, reads the auth token in a
 * coroutine, posts the setup and publishes Loading and then the call's result on the setup flow.
 */
package app.home

import app.core.IApplication
import app.dashboard.DashboardRepository
import app.validation3.MacAddressValidator
import app.validation3.MinLengthValidator
import app.validation3.NotBlankValidator
import app.validation3.StrongPasswordValidator
import app.validation.UiText
import app.network.error.Result
import app.auth.AuthResult
import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RouterSetupViewModel3(      // ViewModel that manages the router setup process, including form validation, network state management, and handling API calls to set up a router.
    application: Application
) : AuthViewModel(application) {
    /**
     * Kept for refreshNetworkState, which casts it to IApplication; the cast throws
     * ClassCastException if the running Application does not implement that interface.
     */
    private val application27: Application = application
    private val repository: DashboardRepository =
        DashboardRepository(application)
    /**
     * RouterSetupFormState has only vals, so every update below replaces the whole object through
     * copy instead of changing a field.
     */
    private val formState = mutableStateOf(RouterSetupFormState())
    private val macAddressValidator = MacAddressValidator()
    private val serialNumberValidator = MinLengthValidator()
    private val fsanValidator = NotBlankValidator()
    private val nameValidator = NotBlankValidator()
    /**
     * setupState carries the outcome of the API call, while resultState only carries the code-100
     * validation errors from submit and is reset to Initial by clearErrors.
     */
    private val setupState = MutableStateFlow<Result<*>>(Result.Initial())
    private val resultState = MutableStateFlow<Result<*>>(Result.Initial())
    // Tasks still running, by key; the mesh screen shows progress while any is true.
    val loadingStates = mutableStateMapOf<String, Boolean>()
    /**
     * Starts as true, so the form counts as online until refreshNetworkState reads the stored
     * flag.
     */
    private val networkOnline = MutableStateFlow(true)
    private val networkState = networkOnline.asStateFlow()

    fun getFormState(): RouterSetupFormState {
        return formState.value
    }

    fun getNetworkState(): StateFlow<Boolean> {
        return networkState
    }

    /**
     * Each call wraps the same flow in a new read-only view, so every collector sees the same
     * value.
     */
    fun getSetupStateFlow(): StateFlow<Result<*>> {
        return setupState.asStateFlow()
    }

    fun getResultStateFlow(): StateFlow<Result<*>> {
        return resultState.asStateFlow()
    }

    /**
     * Changes the flag only in memory; the next submitRouterSetup overwrites it from preferences.
     */
    fun markNetworkAvailable() {
        networkOnline.value = true
    }

    /**
     * Publishes the stored flag on networkState and returns it, so an offline submit both stops
     * and updates observers.
     */
    private fun refreshNetworkState(): Boolean {
        networkOnline.value =
            (application27 as IApplication).getAppPreferences()
                .getBoolean("NETWORK_CURRENT_STATE")
        return networkOnline.value
    }

    fun submitRouterSetup(
        routerId: String,
        macAddress: String,
        serialNumber: String,
        fsan: String,
        name: String
    ) {
        // When offline this returns before launching, so setupState keeps its old value and no
        // Loading is emitted.
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            setupState.value = Result.Loading()

            // first() suspends until the auth flow emits and takes only that one value; later
            // token changes don't affect this request.
            val profileResult = profileRepository.getAuthFlow().first()

            val tokenResponse = profileResult.token

            // Only the name is trimmed, and only here, after its validator has already checked the
            // untrimmed text.
            val result = repository.postDashboard(
                authTokenBradavo = tokenResponse,
                rgRouterId = routerId,
                macAddr = macAddress,
                sn = serialNumber,
                fsn = fsan,
                siteName = name.trim()
            )


            if (result is Result.Error) {
                // Only errors are reported, labelled with this fixed endpoint path; the error
                // result is still published on the next line.
                trackApiError("map/v2/mobile/router/satellite/add", result)
            }
            setupState.value = result
        }
    }

    /**
     * Resets all four error texts to the form state's defaults and puts resultState back to
     * Initial, so an earlier submit's error doesn't linger.
     */
    private fun clearErrors() {
        formState.value = formState.value.copy(
            macAddressError = UiText.DynamicString(""),
            serialNumberError = UiText.DynamicString(""),
            fsanError = UiText.DynamicString(""),
            nameError = UiText.DynamicString("")
        )
        resultState.value = Result.Initial()
    }

    /**
     * Sets fields without running any validator and leaves the name and all error texts unchanged.
     */
    fun updateFormFields(
        macAddress: String,
        serialNumber: String,
        fsan: String,
        routerId : String,
    ) {
        formState.value = formState.value.copy(
            macAddress = macAddress,
            serialNumber = serialNumber,
            fsan = fsan,
            routerId = routerId,
        )
    }

    fun onMacAddressChanged(macAddress: String) {
        onEvent(FormEvent.MacAddressChanged(macAddress))
    }

    fun onSerialNumberChanged(serialNumber: String) {
        onEvent(FormEvent.SerialNumberChanged(serialNumber))
    }

    fun onFsanChanged(fsan: String) {
        onEvent(FormEvent.FsanChanged(fsan))
    }

    fun onNameChanged(name: String) {
        onEvent(FormEvent.NameChanged(name))
    }

    /**
     * Each branch stores the new value before validating, so the validator reads the updated text;
     * the other fields' errors are left as they are.
     */
    fun onEvent(event: FormEvent) {
        if (event is FormEvent.MacAddressChanged) {
            formState.value = formState.value.copy(macAddress = event.macAddress)
            validateMacAddress()
        } else if (event is FormEvent.SerialNumberChanged) {
            formState.value = formState.value.copy(serialNumber = event.serialNumber)
            validateSerialNumber()
        } else if (event is FormEvent.FsanChanged) {
            formState.value = formState.value.copy(fsan = event.fsan)
            validateFsan()
        } else if (event is FormEvent.NameChanged) {
            formState.value = formState.value.copy(name = event.name)
            validateName()
        }
    }

    fun setFormState(state: RouterSetupFormState) {
        formState.value = state
    }

    /**
     * Checks MAC, serial, FSAN and name in that order and stops at the first failure, publishing
     * its message on resultState. Later fields stay unvalidated and keep their cleared error
     * texts. The MAC is sent exactly as typed, unlike in submitParsedMac.
     */
    fun submit(context: Context) {
        clearErrors()
        if (!validateMacAddress()) {
            // The context is needed to turn the UiText error into a plain String.
            resultState.value = Result.Error(
                errorCode = 100,
                errorMessage = formState.value.macAddressError.asString(context)
            )
            return
        }
        if (!validateSerialNumber()) {
            resultState.value = Result.Error(
                errorCode = 100,
                errorMessage = formState.value.serialNumberError.asString(context)
            )
            return
        }
        if (!validateFsan()) {
            resultState.value = Result.Error(
                errorCode = 100,
                errorMessage = formState.value.fsanError.asString(context)
            )
            return
        }
        if (!validateName()) {
            resultState.value = Result.Error(
                errorCode = 100,
                errorMessage = formState.value.nameError.asString(context)
            )
            return
        }
        submitRouterSetup(
            formState.value.routerId,
            formState.value.macAddress,
            formState.value.serialNumber,
            formState.value.fsan,
            formState.value.name
        )
    }

    /**
     * Validates the form, formats the MAC address into colon-separated pairs and calls the API.
     */
    fun submitParsedMac() {

        // Failures here only set the field error texts; unlike submit, resultState stays at
        // Initial.
        clearErrors()

        // Stops at the first failing check, then runs every check so all errors are shown.
        if (!(validateMacAddress() && validateSerialNumber() && validateFsan() && validateName())) {
            validateMacAddress()
            validateSerialNumber()
            validateFsan()
            validateName()
            return
        }

        // Example: " AABBCCDDEEFF " is trimmed, has no colons to remove, is chunked into six pairs
        // and joined as "AA:BB:CC:DD:EE:FF"; "aa:bb:cc:dd:ee:ff" comes out unchanged. Formatting
        // runs after validation, so the validator saw the raw text.
        val formattedMac = formState.value.macAddress
            .trim()
            .replace(":", "")
            .chunked(2)
            .joinToString(":")

        submitRouterSetup(
            formState.value.routerId,
            formattedMac,
            formState.value.serialNumber,
            formState.value.fsan,
            formState.value.name
        )
    }

    /**
     * All four validate methods follow the same pattern: run the validator on the current field,
     * store its errorMessage whether or not it passed (replacing any old error), and return
     * successful.
     */
    fun validateMacAddress(): Boolean {
        val result = macAddressValidator.validate(formState.value.macAddress)
        formState.value = formState.value.copy(macAddressError = result.errorMessage)
        return result.successful
    }

    fun validateSerialNumber(): Boolean {
        val result = serialNumberValidator.validate(formState.value.serialNumber)
        formState.value = formState.value.copy(serialNumberError = result.errorMessage)
        return result.successful
    }

    fun validateFsan(): Boolean {
        val result = fsanValidator.validate(formState.value.fsan)
        formState.value = formState.value.copy(fsanError = result.errorMessage)
        return result.successful
    }

    fun validateName(): Boolean {
        val result = nameValidator.validate(formState.value.name)
        formState.value = formState.value.copy(nameError = result.errorMessage)
        return result.successful
    }

    /**
     * routerId has no validator and no FormEvent, so it reaches the state only through
     * updateFormFields or setFormState.
     */
    data class RouterSetupFormState(
        val macAddress: String = "",
        val macAddressError: UiText = UiText.DynamicString(""),

        val serialNumber: String = "",
        val serialNumberError: UiText = UiText.DynamicString(""),

        val fsan: String = "",
        val fsanError: UiText = UiText.DynamicString(""),

        val name: String = "",
        val nameError: UiText = UiText.DynamicString(""),

        val routerId: String = "",
    )

    /**
     * onEvent tests these four subclasses with an if-chain that has no else, so a new subclass
     * added here would be ignored there without any error.
     */
    sealed class FormEvent {
        data class MacAddressChanged(val macAddress: String) : FormEvent()
        data class SerialNumberChanged(val serialNumber: String) : FormEvent()
        data class FsanChanged(val fsan: String) : FormEvent()
        data class NameChanged(val name: String) : FormEvent()
    }

    /**
     * Kotlin runs this block after the property initializers declared above it, so setupState
     * already exists when its flow is registered under the "ROUTER_SETUP" key.
     */
    init {
        collectFlowsToStore(
            "ROUTER_SETUP" to getSetupStateFlow()
        )
    }
}
