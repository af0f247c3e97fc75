/*
 * Function object that passes each typed email string to LoginViewModel.onEmailChanged.
 */
package com.bradavo.authui.activities

import app.login.LoginViewModel

class EmailValidationRef(private val receiver: LoginViewModel) : (String) -> Unit {
    override fun invoke(email: String) {
        receiver.onEmailChanged(email)
    }
}
