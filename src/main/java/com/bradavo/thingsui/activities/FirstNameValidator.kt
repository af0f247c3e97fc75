/*
 * Passes each first name it receives straight to the view model's changeFirstName, with no checks
 * of its own.
 */
package com.bradavo.thingsui.activities

import app.device.PersonaViewModel

internal class FirstNameValidator(
    private val receiver: PersonaViewModel,
) : (String) -> Unit {

    override fun invoke(firstName: String) {
        receiver.changeFirstName(firstName)
    }
}
