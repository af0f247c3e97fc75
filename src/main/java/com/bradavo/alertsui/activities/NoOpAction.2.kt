/*
 * Singleton no-argument callback whose invoke returns at once and does nothing.
 */
package com.bradavo.alertsui.activities

object NoOpAction:() -> Unit {
    override fun invoke() {}

}
