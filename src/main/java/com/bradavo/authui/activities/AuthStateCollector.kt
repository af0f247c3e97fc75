/*
 * Maps each Result of a login call onto SignUpActivity state. Success pushes the response locale
 * to the view model. Errors stop loading and show a resolved message. Loading and other results
 * toggle the spinner and submit button.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import auth.model.LoginResponse

class AuthStateCollector(private val activity: SignUpActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // The cast and !! throw if a success carries null or data of another type.
                val locale = (result.data!! as LoginResponse).locale
                SignUpActivity.getViewModel(activity).updateLocale(locale)
            }
            is Result.Error -> {
                SignUpActivity.loadingState(activity).value = false
                SignUpActivity.getSubmitEnabledState(activity).value = true
                SignUpActivity.getErrorState(activity).value =
                    SignUpActivity.resolveErrorMessage(activity, result.errorType, result.errorDesc)
            }
            is Result.Loading -> SignUpActivity.loadingState(activity).value = true
            else -> {
                SignUpActivity.loadingState(activity).value = false
                SignUpActivity.getSubmitEnabledState(activity).value = false
            }
        }
    }
}
