/*
 * Listener placeholder of type () -> Unit whose invocation performs no work.
 */
package com.bradavo.authui.activities

object NoOpActionListener : () -> Unit {
    override fun invoke() = Unit
}
