package com.bradavo.alertsui.activities

/**
 * A callback with no effect, usable wherever a zero-argument action is expected.
 */
object NoOpActionSeven : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
