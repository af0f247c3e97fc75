/*
 * Maps each login state result onto the activity. A success only updates the API language from the
 * activity's locale, while loading and error results set the loading flag, error visibility and
 * message.
 */
package com.bradavo.authui.activities

import kotlinx.coroutines.flow.FlowCollector
import auth.model.LoginResponse
import app.network.error.Result

internal class LoginStateCollector(
    private val activity: NewLoginActivity
) : FlowCollector<Result<LoginResponse>> {
    override suspend fun emit(value: Result<LoginResponse>) {
        if (value is Result.Success<*>) {
            activity.authViewModel.updateApiLanguage(activity.locale)
        } else if (value is Result.Error) {
            activity.loadingState.value = false
            activity.errorVisibleState.value = true
            activity.authViewModel.setTermsAccepted(true)
            // Every error code gets a message from mapGenericError here, and no code is handled as
            // a special case.
            val message = activity.mapGenericError(value.errorType, value.errorDesc)
            activity.errorMessageState.value = message
        } else if (value is Result.Loading) {
            activity.loadingState.value = true
        } else {
            activity.loadingState.value = false
            activity.errorVisibleState.value = false
        }
    }
}
