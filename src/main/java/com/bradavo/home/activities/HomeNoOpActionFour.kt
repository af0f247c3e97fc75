/*
 * A () -> Unit object whose invoke returns Unit and has no effect.
 */
package com.bradavo.home.activities

internal object HomeNoOpActionFour : () -> Unit {

    override fun invoke() = Unit
}
