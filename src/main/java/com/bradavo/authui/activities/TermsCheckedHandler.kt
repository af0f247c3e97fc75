/*
 * Forwards each terms checkbox change to the registration view model as a (Boolean) -> Unit
 * callback.
 */
package com.bradavo.authui.activities

import app.login.RegistrationViewModel

internal class TermsCheckedHandler(
    private val viewModel: RegistrationViewModel
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        viewModel.onTermsChanged(checked)
    }
}
