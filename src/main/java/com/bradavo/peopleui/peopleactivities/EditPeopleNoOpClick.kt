/*
 * Singleton click callback with an empty body, so clicks change nothing.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpClick : Function0<Unit> {
    override fun invoke() {
    }
}
