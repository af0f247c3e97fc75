package com.bradavo.home.activities.scamwatchiq

/**
 * NoOpAction() used in function calls where required function parameter that needs to be passed but no action is performed on activity
 */
object NoOpAction : () -> Unit {
    /**
     * This is a stateless singleton, so every call site shares one instance.
     */
    override fun invoke() {
        // intentionally no-op
    }
}
