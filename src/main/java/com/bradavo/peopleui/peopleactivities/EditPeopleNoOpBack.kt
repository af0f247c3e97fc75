/*
 * Singleton back callback that does nothing when invoked, ignoring back presses.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpBack : Function0<Unit> {
    override fun invoke() {
    }
}
