/*
 * Singleton close callback that does nothing, leaving the current state as is.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpClose : Function0<Unit> {
    override fun invoke() {
    }
}
