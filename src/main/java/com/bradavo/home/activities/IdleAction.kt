/*
 * A reusable do-nothing () -> Unit callback whose invoke returns Unit.
 */
package com.bradavo.home.activities

internal class IdleAction : () -> Unit {
    override operator fun invoke() = Unit
}
