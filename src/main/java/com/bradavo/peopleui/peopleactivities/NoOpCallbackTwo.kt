/*
 * A shared callback that takes no arguments and does nothing when invoked.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpCallbackTwo : Function0<Unit> {
    override fun invoke() {
    }
}
