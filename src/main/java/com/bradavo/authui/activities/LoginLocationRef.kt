/*
 * Function object that forwards each location string to LoginViewModel.onLocationChanged.
 */
package com.bradavo.authui.activities

import app.login.LoginViewModel

class LoginLocationRef(private val receiver: LoginViewModel) : (String) -> Unit {
    override fun invoke(location: String) {
        receiver.onLocationChanged(location)
    }
}
