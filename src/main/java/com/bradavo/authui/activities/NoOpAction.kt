/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.bradavo.authui.activities

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
