/*
 * Forwards each Boolean terms-acceptance value straight to the registration view model's
 * onTermsChanged.
 */
package com.bradavo.authui.activities

import app.login.RegistrationViewModel

class TermsCheckedForwarder(private val viewModel: RegistrationViewModel) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        viewModel.onTermsChanged(accepted)
    }
}
