/*
 * Another empty () -> Unit callback that does nothing when invoked.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpLambda2 : () -> Unit {

    override fun invoke() {
    }
}
