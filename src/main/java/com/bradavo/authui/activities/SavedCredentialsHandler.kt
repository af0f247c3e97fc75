/*
 * Passes a saved username and password to the view model's email and password change handlers,
 * email first.
 */
package com.bradavo.authui.activities

internal class SavedCredentialsHandler(
    private val activity: NewLoginActivity
) : (String, String) -> Unit {
    override fun invoke(savedUser: String, savedPass: String) {
        activity.authViewModel.onEmailChanged(savedUser)
        activity.authViewModel.onPasswordChanged(savedPass)
    }
}
