/*
 * Stateless singleton Function0 whose invoke body is empty and returns Unit.
 */
package com.bradavo.home.activities

object HomeNoOpCallbackThree : Function0<Unit> {
    override fun invoke() {}
}
