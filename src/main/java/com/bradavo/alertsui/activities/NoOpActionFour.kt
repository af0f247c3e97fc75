package com.bradavo.alertsui.activities

/**
 * A zero-argument callback that returns immediately and has no side effects.
 */
object NoOpActionFour : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
