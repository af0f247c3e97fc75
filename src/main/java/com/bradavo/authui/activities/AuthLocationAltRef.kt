/*
 * Function object that forwards each selected location string to AuthViewModel.onLocationSelected.
 */
package com.bradavo.authui.activities

import app.login.AuthViewModel

class AuthLocationAltRef(private val receiver: AuthViewModel) : (String) -> Unit {
    override fun invoke(location: String) {
        receiver.onLocationSelected(location)
    }
}
