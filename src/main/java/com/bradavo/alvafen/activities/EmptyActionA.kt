/*
 * A stateless singleton callback whose invoke has no effect, for any `() -> Unit` slot.
 */
package com.bradavo.alvafen.activities

internal object EmptyActionA : () -> Unit {

    override fun invoke() {
    }
}
