/*
 * Shared do-nothing callback object; invoking it changes no state at all.
 */
package com.bradavo.networkui.activities

private object NoOpActionOne : () -> Unit {
    override fun invoke() {}
}
