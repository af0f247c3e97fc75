/*
 * A shared no-op callback: invoking it does nothing and returns Unit.
 */
package com.bradavo.peopleui.peopleactivities

internal object UnitActionOne : () -> Unit {
    override fun invoke() {
    }
}
