/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package com.bradavo.networkui.activities

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // No-op intentionally.
    }
}
