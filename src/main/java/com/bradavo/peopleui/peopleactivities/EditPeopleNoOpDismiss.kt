/*
 * Singleton dismiss callback with an empty body, so dismissal changes nothing.
 */
package com.bradavo.peopleui.peopleactivities

object EditPeopleNoOpDismiss : Function0<Unit> {
    override fun invoke() {
    }
}
