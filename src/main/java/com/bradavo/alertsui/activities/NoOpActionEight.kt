package com.bradavo.alertsui.activities

/**
 * A zero-argument callback with an empty body, which ignores every invocation.
 */
object NoOpActionEight : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
