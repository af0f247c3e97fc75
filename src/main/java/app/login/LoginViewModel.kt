package app.login

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.api.endpoint.AuthApi
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.di4.AppInitializer
import app.input.validation.NameValidator
import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel handling the email form and the password reset request.
 */

class LoginViewModel(
    app: Application,
) : AuthViewModel(app) {

    private val application50 = app

    val authRepository4: AuthApi = AppInitializer.instance.getNetworkClient()

    private val uiState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    val uiStateFlow: StateFlow<Result<*>> = uiState.asStateFlow()

    /**
     * The current login form state.
     */
    var formState by mutableStateOf(MainState())

    private val emailValidator = NameValidator()

    private val networkState: MutableStateFlow<Boolean> = MutableStateFlow(true)
    var networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()
        private set

    private fun isNetworkAvailable(): Boolean {
        // The stored flag overwrites networkState on every call, including a true set by
        // onNetworkRestored. The cast throws unless the Application implements IMainApplication.
        networkState.value = (application50 as IMainApplication)
            .getPreferences()
            .getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Resets the UI state of this view model to its initial state.
     */
    fun resetUiState() {
        uiState.value = Result.Initial()
    }

    fun onNetworkRestored() {
        networkState.value = true
    }

    fun resetPassword(email: String) {
        // When the stored flag is false this returns silently: no Loading and no Error is emitted,
        // so uiState keeps its previous value.
        if (!isNetworkAvailable()) return
        // Loading is set before the coroutine starts, so collectors see it at once.
        uiState.value = Result.Loading()

        viewModelScope.launch {
            // Ensure server config is loaded with the CORRECT region before making the call
            val region = formState.location
            // The server config must be loaded before sendEmail so the request uses the selected
            // region. The region is read when the coroutine runs, not when resetPassword is
            // called.
            loadServerConfig(region)

            val result = authRepository4.sendEmail(email)
            // Track API error if the call failed
            if (result is app.network.error.Result.Error) {
                // Only failures are tracked; successes go straight to uiState.
                trackApiError("map/v1/mobile/account/reset", result)
            }
            uiState.value = result
        }
    }

    fun onLocationChanged(location: String) {
        handleEvent(
            AuthEvent.LocationSelected(
                location = location
            )
        )
    }

    /**
     * Handles the given event by updating the form state accordingly.
     *
     * @param event The event to be handled.
     */
    fun handleEvent(event: AuthEvent) {
        when (event) {
            is AuthEvent.EmailChanged -> {
                formState = formState.copy(email = event.email)
                validateEmail()
            }

            is AuthEvent.LocationSelected -> {
                formState = formState.copy(location = event.location)
            }

            else -> Unit
        }
    }

    /**
     * Executes the login operation. If the email validation succeeds, it proceeds with resetting the password.
     * Otherwise, it updates the UI state with an error message.
     */
    fun onContinue(application: Context) {
        if (validateEmail()) {
            resetPassword(formState.email)
        } else {
            // A failed validation never reaches the network. It is reported as code 100 with the
            // validator's message.
            uiState.value = Result.Error(
                100,
                message = formState.emailError.asString(application)
            )
        }
    }

    fun onEmailChanged(email: String) {
        handleEvent(AuthEvent.EmailChanged(email = email))
    }

    /**
     * Validates email from the current form state.
     * It uses the validator to check the email and updates the form state
     * with the resulting error message.
     * @return The result of the validation.
     */
    fun validateEmail(): Boolean {
        val result = emailValidator.validate(formState.email)
        // emailError is replaced on every call, so an earlier error does not linger after a later
        // validation.
        formState = formState.copy(emailError = result.errorMessage)
        return result.successful
    }
}
