package com.bradavo.home.activities

/**
 * Listener that does nothing.
 */
internal object NoOpHomeListener : () -> Unit {
    /**
     * Returns immediately with no side effects, however often it is invoked.
     */
    override operator fun invoke() {
    }
}
