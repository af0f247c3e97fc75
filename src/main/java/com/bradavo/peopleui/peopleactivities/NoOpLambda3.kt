/*
 * A third empty callback, invoked with no arguments and no effect.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpLambda3 : () -> Unit {

    override fun invoke() {
    }
}
