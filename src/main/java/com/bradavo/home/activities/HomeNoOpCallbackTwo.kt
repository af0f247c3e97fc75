/*
 * Singleton callback that satisfies a Function0 parameter while doing nothing when invoked.
 */
package com.bradavo.home.activities

object HomeNoOpCallbackTwo : Function0<Unit> {
    override fun invoke() {}
}
