/*
 * Singleton () -> Unit that does nothing when called and holds no state.
 */
package com.bradavo.settingsui.activities

internal object NoOpAction2 : () -> Unit {

    override fun invoke() = Unit
}
