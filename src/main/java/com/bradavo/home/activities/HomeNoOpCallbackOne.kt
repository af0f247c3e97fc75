/*
 * Singleton zero-argument callback whose invoke returns immediately without side effects.
 */
package com.bradavo.home.activities

object HomeNoOpCallbackOne : Function0<Unit> {
    override fun invoke() {}
}
