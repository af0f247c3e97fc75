/*
 * Turns each Result emitted by an authentication flow into changes on the SignUpActivity's shared
 * UI state holders: loading, submit-enabled, error text and prompt flags. On success it first
 * stops loading and clears the stored expired-logout and exhausted PIN and biometric markers. It
 * then reads two key-value flags to pick one of three outcomes.
 */
package com.bradavo.authui.activities

import app.core.IMainApplication
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class AuthResultCollector(private val activity: SignUpActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                SignUpActivity.loadingState(activity).value = false
                (activity.application as IMainApplication).logger.debug("White", "White Label")
                activity.clearExpiredLogout()
                activity.clearPinExhausted()
                activity.clearBioExhausted()
                // Offer the biometric prompt first, then the PIN prompt
                val biometricPopup = (activity.application as IMainApplication)
                    .getKeyValueStore().getFlag("BIOMETRIC_POPUP")
                // With BIOMETRIC_POPUP false, only the fallback PIN state is raised and the
                // PIN_POPUP flag is never read.
                if (!biometricPopup) {
                    SignUpActivity.getFallbackPinState(activity).value = true
                    return
                }
                val pinPopup = (activity.application as IMainApplication)
                    .getKeyValueStore().getFlag("PIN_POPUP")
                // Reached only with BIOMETRIC_POPUP true; PIN_POPUP true runs the login-timeout
                // check before the success callback, otherwise the auth-failed state is raised.
                if (pinPopup) {
                    activity.checkLoginTimeout()
                    SignUpActivity.onAuthSuccess(activity)
                } else {
                    SignUpActivity.getAuthFailedState(activity).value = true
                }
            }
            is Result.Error -> {
                SignUpActivity.loadingState(activity).value = false
                // Submit stays disabled after an error here, whereas AuthStateCollector re-enables
                // it.
                SignUpActivity.getSubmitEnabledState(activity).value = false
                SignUpActivity.getErrorState(activity).value = result.errorDesc
            }
            is Result.Loading -> SignUpActivity.loadingState(activity).value = true
            else -> {
                SignUpActivity.loadingState(activity).value = false
                SignUpActivity.getSubmitEnabledState(activity).value = false
            }
        }
    }
}
