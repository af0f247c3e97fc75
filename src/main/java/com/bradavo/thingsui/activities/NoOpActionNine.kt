package com.bradavo.thingsui.activities

/**
 * No-op () -> Unit singleton that does nothing when it is called.
 */
internal object NoOpActionNine : () -> Unit {

    override fun invoke() {
        // Does nothing
    }

}
