package com.bradavo.homeofficeiqui.activities

/**
 * A single shared callback taking two strings that ignores both of them.
 */
internal object NoOpStringPair : (String, String) -> Unit {
    override fun invoke(password: String, password2: String) {
    }
}
