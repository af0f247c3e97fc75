package com.bradavo.alertsui.activities

/**
 * An empty callback object that leaves all state unchanged when invoked.
 */
object NoOpActionTen : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
