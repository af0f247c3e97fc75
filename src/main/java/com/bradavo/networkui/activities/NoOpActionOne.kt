/*
 * Callback that does nothing, for places that require a no-argument action.
 */
package com.bradavo.networkui.activities

internal object NoOpActionOne : () -> Unit {
    override fun invoke() {
        // Intentionally empty.
    }
}
