/*
 * A shared callback that does nothing when invoked; it fits any `() -> Unit` parameter.
 */
package com.bradavo.alvafen.activities

internal object EmptyAction : () -> Unit {

    override fun invoke() {
    }
}
