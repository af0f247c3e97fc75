/*
 * A shared callback that takes no arguments and does nothing when invoked.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpCallbackOne : Function0<Unit> {
    override fun invoke() {
    }
}
