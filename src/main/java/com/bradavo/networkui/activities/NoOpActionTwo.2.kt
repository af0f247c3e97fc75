/*
 * Stateless object usable wherever a () -> Unit callback must do nothing.
 */
package com.bradavo.networkui.activities

private object NoOpActionTwo : () -> Unit {
    override fun invoke() {}
}
