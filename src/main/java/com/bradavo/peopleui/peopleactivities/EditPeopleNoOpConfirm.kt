/*
 * Singleton confirm callback that does nothing when invoked, with no side effects.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpConfirm : Function0<Unit> {
    override fun invoke() {
    }
}
