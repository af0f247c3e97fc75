/*
 * A function object of no arguments that does nothing when invoked.
 */
package com.bradavo.home.activities

object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
