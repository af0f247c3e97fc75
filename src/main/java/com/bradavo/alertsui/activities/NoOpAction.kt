package com.bradavo.alertsui.activities

/**
 * A zero-argument callback that does nothing, for use where an action is required.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
