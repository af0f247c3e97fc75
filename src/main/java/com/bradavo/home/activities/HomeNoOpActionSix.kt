/*
 * A () -> Unit object whose invoke returns Unit and has no effect.
 */
package com.bradavo.home.activities

internal object HomeNoOpActionSix : () -> Unit {

    override fun invoke() = Unit
}
