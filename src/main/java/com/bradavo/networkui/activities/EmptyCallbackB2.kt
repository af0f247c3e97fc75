/*
 * A no-op callback object; invoking it performs no work and returns Unit.
 */
package com.bradavo.networkui.activities

object EmptyCallbackB2: () -> Unit {
    override fun invoke() {}
}
