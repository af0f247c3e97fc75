/*
 * Singleton callback that does nothing, for places that require an action.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
