/*
 * Shared singleton zero-argument callback whose invocation deliberately does nothing.
 */
package com.bradavo.settingsui.activities

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
