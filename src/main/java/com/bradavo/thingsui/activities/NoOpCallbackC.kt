/*
 * Defines a private singleton no-argument callback with an empty invoke body.
 */
package com.bradavo.thingsui.activities

private object NoOpCallbackC : () -> Unit {
    override fun invoke() { }
}
