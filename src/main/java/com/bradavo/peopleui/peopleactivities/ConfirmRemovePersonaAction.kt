/*
 * Calls removePersona on the activity's view model, then hides the confirm dialog.
 */
package com.bradavo.peopleui.peopleactivities

class ConfirmRemovePersonaAction(private val activity: EditPeopleActivity) : Function0<Unit> {
    override fun invoke() {
        activity.getViewModelOf().removePersona()
        activity.getConfirmDialogVisible().value = false
    }
}
