/*
 * Primary action that sends a back press through the activity's dispatcher.
 */
package com.bradavo.peopleui.peopleactivities

class PersonaUpdateBackAction(private val activity: EditPeopleActivity) : Function0<Unit> {
    override fun invoke() {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
