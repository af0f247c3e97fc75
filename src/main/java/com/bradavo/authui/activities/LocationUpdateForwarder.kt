/*
 * Function object that passes each location string unchanged to the registration view model's
 * onLocationChanged.
 */
package com.bradavo.authui.activities

import app.login.RegistrationViewModel

class LocationUpdateForwarder(private val viewModel: RegistrationViewModel) : (String) -> Unit {
    override fun invoke(location: String) {
        viewModel.onLocationChanged(location)
    }
}
