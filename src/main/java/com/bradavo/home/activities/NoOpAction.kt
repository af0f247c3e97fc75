/*
 * A do-nothing () -> Unit callback; invoking it has no effect.
 */
package com.bradavo.home.activities

internal class NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
