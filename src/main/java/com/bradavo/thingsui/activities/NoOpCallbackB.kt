/*
 * Defines a private singleton callback that ignores every call made to it.
 */
package com.bradavo.thingsui.activities

private object NoOpCallbackB : () -> Unit {
    override fun invoke() { }
}
