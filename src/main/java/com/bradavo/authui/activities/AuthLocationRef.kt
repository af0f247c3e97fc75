/*
 * Wraps an AuthViewModel as a (String) -> Unit that passes each location to onLocationSelected.
 */
package com.bradavo.authui.activities

import app.login.AuthViewModel

class AuthLocationRef(private val receiver: AuthViewModel) : (String) -> Unit {
    override fun invoke(location: String) {
        receiver.onLocationSelected(location)
    }
}
