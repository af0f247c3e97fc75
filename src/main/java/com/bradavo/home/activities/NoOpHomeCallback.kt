package com.bradavo.home.activities

/**
 * Action that does nothing.
 */
internal object NoOpHomeCallback : () -> Unit {
    /**
     * Returns at once. Calling it any number of times changes nothing.
     */
    override operator fun invoke() {
        // no-op
    }
}
