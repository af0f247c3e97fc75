/*
 * Stateless no-op callback object; calling it has no effect and returns Unit.
 */
package com.bradavo.home.activities.scamwatchiq

object EmptyCallbackB : () -> Unit {
    override fun invoke() = Unit
}
