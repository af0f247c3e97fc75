/*
 * Singleton submit callback that does nothing, so submitting sends no request.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpSubmit : Function0<Unit> {
    override fun invoke() {
    }
}
