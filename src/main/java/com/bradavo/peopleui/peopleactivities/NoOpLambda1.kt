/*
 * An empty no-argument callback for places that require a () -> Unit.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpLambda1 : () -> Unit {

    override fun invoke() {
    }
}
