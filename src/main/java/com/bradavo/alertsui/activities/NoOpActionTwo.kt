package com.bradavo.alertsui.activities

/**
 * A no-effect action for any slot that needs a zero-argument callback.
 */
object NoOpActionTwo : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
