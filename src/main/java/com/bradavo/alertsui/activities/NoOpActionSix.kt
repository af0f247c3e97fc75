package com.bradavo.alertsui.activities

/**
 * A zero-argument action whose invoke does nothing at all.
 */
object NoOpActionSix : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
