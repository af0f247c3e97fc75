/*
 * Runs a form that collects a first name, last name and email, checks each field, and sends the
 * trimmed values through the settings repository. Edits arrive through the on...Changed helpers or
 * onEvent. Each edit copies the new value into the Compose-backed form state and then rechecks
 * that field, storing its error text. submit checks the fields in a fixed order and publishes the
 * first failure as a Result.Error with code 100, while submitIfValid only refreshes the field
 * errors. Both paths end in handleAddResponse, which reads the network flag, sets Loading, and
 * then posts the repository's Result to response.
 */
package app.settings

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import repository.SettingsRepository as AdminRepository
import app.auth.AuthResult
import app.network.error.Result
import app.validation.UiText
import app.validation6.NonBlankPatternValidator
import app.validation6.RequiredFieldValidator
import app.validation6.RequiredTextValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import settings.model.AdminAddResponse

class AdminViewModel(
    application: Application
) : AuthViewModel(application) {

    private val adminRepository: AdminRepository
    private val app = application

    /**
     * Holds the outcome shown to the UI. It is Initial until a request starts, Loading during the
     * request, then the repository result or an Error. resetResponse sets it back to Initial.
     */
    private val _response = MutableStateFlow<Result<*>>(Result.Initial())
    val response = _response.asStateFlow()

    /**
     * This is Compose state, so each setFormState replaces the whole immutable copy and recomposes
     * any readers.
     */
    private val _formState = mutableStateOf(InviteAdminFormState())
    private val firstNameValidator = RequiredTextValidator()
    private val lastNameValidator = RequiredFieldValidator()
    private val emailValidator = NonBlankPatternValidator()

    /**
     * Starts as true. Only refreshNetworkState and resetResponse change it.
     */
    private val _networkState = MutableStateFlow<Boolean>(true)
    var networkStateFlow = _networkState.asStateFlow()

    var submitted: Boolean = false

    fun resetResponse() {
        _response.value = Result.Initial()
        _networkState.value = true
    }

    /**
     * Blanks all three values and sets their errors to the same empty DynamicString that
     * InviteAdminFormState uses by default.
     */
    fun clearForm() {
        setFormState(
            getFormState().copy(
                firstName = "",
                firstNameError = UiText.DynamicString(""),
                lastName = "",
                lastNameError = UiText.DynamicString(""),
                email = "",
                emailError = UiText.DynamicString("")
            )
        )
        submitted = false
    }

    init {
        adminRepository = AdminRepository(app)
    }

    @SuppressLint("SuspiciousIndentation")
    private fun refreshNetworkState(): Boolean {
        // The cast needs the Application to implement IMainApplication, or it throws
        // ClassCastException. The flag read under "NETWORK_CURRENT_STATE" is mirrored into
        // networkStateFlow and returned.
        val application = app as IMainApplication
        val networkState = application.getStateStore()
        _networkState.value = networkState.getBoolean("NETWORK_CURRENT_STATE")
        return _networkState.value
    }

    fun getFormState(): InviteAdminFormState {
        return _formState.value
    }

    fun setFormState(formState: InviteAdminFormState) {
        _formState.value = formState
    }

    fun submit(application: Context) {
        // Returns at the first failing field, so only that field's message reaches response and
        // later fields keep their old error text. For example, a blank first name plus a bad email
        // gives Error(100, first-name message), and the email error is not refreshed.
        val firstNameResult: Boolean = validateFirstName()
        if (!firstNameResult) {
            _response.value =
                Result.Error(
                    100,
                    getFormState().firstNameError?.asString(application).toString()
                )
            return
        }

        val lastNameResult: Boolean = validateLastName()
        if (!lastNameResult) {
            _response.value =
                Result.Error(
                    100,
                    getFormState().lastNameError?.asString(application).toString()
                )
            return
        }

        val emailResult: Boolean = validateEmail()
        if (!emailResult) {
            _response.value =
                Result.Error(
                    100,
                    getFormState().emailError?.asString(application).toString()
                )
            return
        }

        val adminResponse = buildAdminRequest(
            getFormState().firstName,
            getFormState().lastName,
            getFormState().email
        )
        handleAddResponse(adminResponse)
    }

    /**
     * Unlike submit, a failure here writes no Result and only updates the per-field errors. The &&
     * stops at the first failing check.
     */
    fun submitIfValid(application: Context): Unit {
        if (validateEmail() && validateFirstName() && validateLastName()) {
            handleAddResponse(
                buildAdminRequest(
                    getFormState().firstName,
                    getFormState().lastName,
                    getFormState().email
                )
            )
            return
        }

        // Run every validator so that all field errors are shown
        validateEmail()
        validateFirstName()
        validateLastName()
    }

    /**
     * When the stored network flag is false, this returns without changing response, so no Loading
     * or Error is shown.
     */
    fun handleAddResponse(adminAddResponse: AdminAddResponse) {
        val networkState = refreshNetworkState()
        if (!networkState) {
            return
        }

        _response.value = Result.Loading()

        viewModelScope.launch {
            try {
                // Suspends until the profile data emits once, to get the token. profileRepository
                // comes from AuthViewModel.
                val result = profileRepository
                    .data
                    .first()

                val token = result.token
                val response =
                    adminRepository.submitRequest(token, adminAddResponse)

                // An error is also reported through trackApiError under this endpoint path before
                // it is published.
                if (response is Result.Error) {
                    trackApiError("map/v3/mobile/account/secondary", response)
                }
                _response.value = response
            } catch (ex: Exception) {
                // Any exception, including one from reading the profile, becomes an Error carrying
                // its message or an empty string.
                _response.value = Result.Error(message = ex.message.orEmpty())
            }
        }
    }

    /**
     * Trims each value, so "  Ann " becomes "Ann". The first and fifth fields are empty strings
     * and the last is 0L. runBlocking only wraps a constructor, so it runs inline on the calling
     * thread.
     */
    private fun buildAdminRequest(
        firstName: String,
        lastName: String,
        email: String,
    ): AdminAddResponse {
        return runBlocking {
            AdminAddResponse(
                "",
                firstName.trim(),
                lastName.trim(),
                email.trim(),
                "",
                0L
            )
        }
    }

    /**
     * Each branch stores the new value before validating, because the validators read the current
     * form state rather than the event.
     */
    fun onEvent(event: AdminFormEvent) {
        when (event) {
            is AdminFormEvent.FirstNameChanged -> {
                setFormState(
                    getFormState().copy(
                        firstName = event.value
                    )
                )

                validateFirstName()
            }

            is AdminFormEvent.LastNameChanged -> {
                setFormState(
                    getFormState()
                        .copy(
                            lastName = event.value
                        )
                )

                validateLastName()
            }

            is AdminFormEvent.EmailChanged -> {
                setFormState(
                    getFormState().copy(
                        email = event.value
                    )
                )

                validateEmail()
            }
        }
    }

    fun onEmailChanged(email: String) {
        onEvent(AdminFormEvent.EmailChanged(email))
    }

    /**
     * Stores the validator's error message, which may be null, in the form state and returns
     * whether the value passed.
     */
    fun validateFirstName(): Boolean {
        val firstNameResult = firstNameValidator.validate(getFormState().firstName)
        setFormState(getFormState().copy(firstNameError = firstNameResult.errorMessage))

        return firstNameResult.successful
    }

    fun onFirstNameChanged(firstName: String) {
        onEvent(
            AdminFormEvent.FirstNameChanged(
                firstName
            )
        )
    }

    /**
     * Same pattern as validateFirstName, applied to lastName with RequiredFieldValidator.
     */
    fun validateLastName(): Boolean {
        val lastNameResult = lastNameValidator.validate(getFormState().lastName)
        setFormState(getFormState().copy(lastNameError = lastNameResult.errorMessage))

        return lastNameResult.successful
    }

    fun onLastNameChanged(lastName: String) {
        onEvent(
            AdminFormEvent.LastNameChanged(
                lastName
            )
        )
    }

    /**
     * Same pattern for email, using NonBlankPatternValidator.
     */
    fun validateEmail(): Boolean {
        val emailResult = emailValidator.validate(getFormState().email)
        setFormState(getFormState().copy(emailError = emailResult.errorMessage))

        return emailResult.successful
    }
}
