package com.bradavo.alertsui.activities

/**
 * An empty action object that can be passed wherever a callback is required.
 */
object NoOpActionNine : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
