/*
 * Zero-argument callback that does nothing when invoked, for slots needing a handler.
 */
package com.bradavo.authui.activities

object NoOpActionCallback : () -> Unit {
    override fun invoke() = Unit
}
