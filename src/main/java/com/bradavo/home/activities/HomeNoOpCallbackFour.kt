/*
 * Singleton Function0 whose invoke does nothing, for callers needing an empty callback.
 */
package com.bradavo.home.activities

object HomeNoOpCallbackFour : Function0<Unit> {
    override fun invoke() {}
}
