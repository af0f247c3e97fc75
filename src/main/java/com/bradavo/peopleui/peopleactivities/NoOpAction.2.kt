/*
 * A shared callback that does nothing when invoked and returns Unit.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
