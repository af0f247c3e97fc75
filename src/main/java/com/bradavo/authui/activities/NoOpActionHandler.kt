/*
 * Empty no-argument action; invoking it has no effect and returns Unit.
 */
package com.bradavo.authui.activities

object NoOpActionHandler : () -> Unit {
    override fun invoke() = Unit
}
