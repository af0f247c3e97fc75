/*
 * Shared stateless no-op, for any parameter that expects a () -> Unit.
 */
package com.bradavo.peopleui.peopleactivities

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
