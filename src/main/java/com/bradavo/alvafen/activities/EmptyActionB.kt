/*
 * A do-nothing `() -> Unit` singleton; invoking it changes no state.
 */
package com.bradavo.alvafen.activities

internal object EmptyActionB : () -> Unit {

    override fun invoke() {
    }
}
