/*
 * Defines a private singleton no-argument callback whose invoke does nothing.
 */
package com.bradavo.thingsui.activities

private object NoOpCallbackA : () -> Unit {
    override fun invoke() { }
}
