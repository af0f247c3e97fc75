package com.bradavo.authui.activities

import app.login.RegistrationViewModel

/**
 * Passes each checkbox change straight to the view model's terms validation.
 */
class TermsCheckedForwarder(private val viewModel: RegistrationViewModel) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.onTermsChanged(p1)
    }
}
