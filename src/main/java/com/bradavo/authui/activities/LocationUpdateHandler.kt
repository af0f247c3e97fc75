/*
 * Adapts the view model's location handler into a (String) -> Unit callback, forwarding each
 * location string unchanged.
 */
package com.bradavo.authui.activities

import app.login.RegistrationViewModel

internal class LocationUpdateHandler(
    private val viewModel: RegistrationViewModel
) : (String) -> Unit {
    override fun invoke(location: String) = onLocationUpdated(location)

    private fun onLocationUpdated(location: String) {
        viewModel.onLocationChanged(location)
    }
}
