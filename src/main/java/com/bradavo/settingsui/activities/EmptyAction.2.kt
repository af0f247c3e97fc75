/*
 * A singleton zero-argument callback whose invoke does nothing.
 */
package com.bradavo.settingsui.activities

internal object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
