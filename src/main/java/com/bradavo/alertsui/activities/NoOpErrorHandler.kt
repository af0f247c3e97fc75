package com.bradavo.alertsui.activities

/**
 * An error callback that ignores the Throwable it receives, so failures pass silently.
 */
object NoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // no-op
    }
}
