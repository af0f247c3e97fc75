package com.bradavo.alertsui.activities

/**
 * A zero-argument callback that does nothing when it is invoked.
 */
object NoOpActionOne : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
