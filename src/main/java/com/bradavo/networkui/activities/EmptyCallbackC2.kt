/*
 * Stateless no-op function object; every call returns Unit without side effects.
 */
package com.bradavo.networkui.activities

object EmptyCallbackC2: () -> Unit {
    override fun invoke() {}
}
