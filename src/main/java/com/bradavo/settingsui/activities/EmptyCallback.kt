/*
 * Shared no-op function object for any place that needs a () -> Unit.
 */
package com.bradavo.settingsui.activities

object EmptyCallback : () -> Unit {
    override operator fun invoke(): Unit {
        // No-op
    }
}
