package com.bradavo.alertsui.activities

/**
 * A zero-argument callback that performs no work when it is called.
 */
object NoOpActionThree : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
