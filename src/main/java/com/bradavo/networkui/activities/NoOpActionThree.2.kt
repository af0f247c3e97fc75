/*
 * Singleton no-argument function with an empty body, for placeholder callbacks.
 */
package com.bradavo.networkui.activities

private object NoOpActionThree : () -> Unit {
    override fun invoke() {}
}
