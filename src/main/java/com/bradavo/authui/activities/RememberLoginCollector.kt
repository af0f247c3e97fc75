/*
 * Handles the result of the remember-login step. On success it stores the remember-me choice, and
 * only when that choice is on does it save the email and password through autoLogin. It then
 * always asks the view model to authenticate. Error, loading and other results update the
 * activity's shared loading, error and message states.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector

internal class RememberLoginCollector(
    private val activity: SignUpActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when {
            state is Result.Success<*> -> {
                val app : IBradavoApplication = activity.application as IBradavoApplication
                app.keyValueStore.putBoolean("IS_REMEMBER_LOGIN", activity.registrationViewModel.getFormState().isRememberMe)
                if (activity.registrationViewModel.getFormState().isRememberMe) {
                    activity.autoLogin(activity.credentialManager, activity.application, activity.registrationViewModel.getFormState().email, activity.registrationViewModel.getFormState().password)
                }

                // This is reached whether or not remember-me is set, so login continues either
                // way.
                activity.registrationViewModel.authenticate()
            }
            state is Result.Error -> {
                SignUpActivity.loadingState(activity).value = false
                SignUpActivity.errorState(activity).value = true
                // Errors here are mapped through mapErrorMessage, not mapGenericError.
                SignUpActivity.errorMessageState(activity).value = SignUpActivity.mapErrorMessage(activity, state.errorType, state.errorDesc)
            }
            state is Result.Loading -> {
                SignUpActivity.loadingState(activity).value = true
            }
            else -> {
                SignUpActivity.loadingState(activity).value = false
                SignUpActivity.errorState(activity).value = false
            }
        }
    }
}
