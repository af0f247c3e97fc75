package com.bradavo.alertsui.activities

/**
 * An action that has no effect, for parameters that require a callback.
 */
object NoOpActionFive : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
