package com.bradavo.authui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each login Result from the auth flow onto the activity's loading flag, error flag and error
 * text.
 */
class LoginStateCollector(private val activity: NewLoginActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleLoginState(value)
    }

    private suspend fun handleLoginState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                // Success only updates the API language from the current locale; the loading and
                // error flags are left unchanged.
                with(activity) {
                    // Set the API language from the current locale after successful login
                    authViewModel.updateApiLanguage(locale)
                }
            }
            is Result.Error -> {
                // 1. Turn off the progress indicator if it was running
                activity.isLoading = false
                
                // 2. Toggle the visibility of the error message to true
                activity.isErrorMessageVisible = true
                
                // 3. Convert the API error into a readable text message
                activity.errorMessage = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            is Result.Loading -> {
                with(activity) {
                    isLoading = true
                }
            }
            else -> {
                // Any other Result clears both flags.
                with(activity) {
                    isLoading = false
                    isErrorMessageVisible = false
                }
            }
        }
    }
}
