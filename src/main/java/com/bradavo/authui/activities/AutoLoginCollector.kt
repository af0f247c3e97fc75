/*
 * Turns each login result emitted to it into updates on SignUpActivity's shared loading, error and
 * navigation states. On success it reads the stored token and spid. A stored spid sends a
 * returning user to the white-label fetch. Otherwise the first-time path clears the
 * expired-logout, PIN and biometric markers, then uses two stored popup flags to choose between
 * the setup prompt, going home, or raising the navigation flag. Errors fill in the error message,
 * and loading turns the spinner on.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector

internal class AutoLoginCollector(
    private val activity: SignUpActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when {
            state is Result.Success<*> -> {
                SignUpActivity.loadingState(activity).value = false
                val app : IBradavoApplication = activity.application as IBradavoApplication
                val token: String = app.keyValueStore.getString("key.network.token")
                val spid: String = app.keyValueStore.getString("key.user.spid")
                // A non-empty stored spid marks a returning user, while an empty one falls through
                // to the first-time branch.
                if(spid.isNotEmpty()) {
                    app.analytics.debug("Already User", "Local-White")
                    activity.registrationViewModel.fetchWhiteLabel(token, spid)
                } else {
                    app.analytics.debug("First Time", "Local")

                    activity.clearExpiredLogout()
                    activity.clearPinExhausted()
                    activity.clearBioExhausted()
                    val isBioPop : Boolean = app.keyValueStore.getFlag("BIOMETRIC_POPUP")
                    // While BIOMETRIC_POPUP is unset, the setup prompt comes first. Only once it
                    // is set does PIN_POPUP choose between the timeout check plus home, and the
                    // navigate flag.
                    if(!isBioPop){
                        SignUpActivity.setupPromptState(activity).value = true
                    } else {
                        val isPinPopup : Boolean = app.keyValueStore.getFlag("PIN_POPUP")
                        if(isPinPopup){
                            activity.checkLoginTimeout()
                            SignUpActivity.navigateToHome(activity)
                        } else {
                            SignUpActivity.navigateState(activity).value = true
                        }
                    }
                }
            }
            state is Result.Error -> {
                SignUpActivity.loadingState(activity).value = false
                SignUpActivity.errorState(activity).value = true
                SignUpActivity.errorMessageState(activity).value = activity.mapGenericError(state.errorType, state.errorDesc)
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
