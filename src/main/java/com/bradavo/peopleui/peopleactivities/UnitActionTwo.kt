/*
 * Another stateless no-op; its invoke has an empty body and returns Unit.
 */
package com.bradavo.peopleui.peopleactivities

internal object UnitActionTwo : () -> Unit {
    override fun invoke() {
    }
}
