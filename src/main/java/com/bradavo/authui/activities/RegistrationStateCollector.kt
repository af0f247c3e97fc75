/*
 * Maps each registration Result onto NewLoginActivity's loading flags and message fields. Success
 * clears both showRegistrationLoading and isLoading. It then resets the login form's location to
 * "USA" through copy, which keeps the other form fields, and shows the registration success text.
 * Error shows the text built by mapRegistrationError, and Loading sets isLoading. Any other value
 * clears loading and hides the message.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import app.resources.AppStrings
import kotlinx.coroutines.flow.FlowCollector

// ===================== Registration =====================
class RegistrationStateCollector(private val activity: NewLoginActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleRegistrationState(value)
    }

    private suspend fun handleRegistrationState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                // 1. Hide the registration loading indicator
                activity.showRegistrationLoading.value = false
                // 2. Default the location to USA
                activity.mLoginViewModel.formState = activity.mLoginViewModel.formState.copy(location = "USA")
                activity.isLoading = false
                // The success text goes through the same isErrorMessageVisible and errorMessage
                // fields that failures use.
                activity.isErrorMessageVisible = true
                // 3. Show success alert
                activity.errorMessage = activity.getString(AppStrings.registrationSuccessMessage)
            }

            is Result.Error -> {
                activity.isLoading = false
                activity.isErrorMessageVisible = true
                activity.errorMessage =
                    activity.mapRegistrationError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.isLoading = true
            }

            else -> {
                activity.isLoading = false
                activity.isErrorMessageVisible = false
            }
        }
    }
}
