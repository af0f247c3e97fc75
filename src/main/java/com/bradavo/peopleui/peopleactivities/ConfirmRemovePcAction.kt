/*
 * Calls removePc on the activity's view model, then hides the confirm dialog.
 */
package com.bradavo.peopleui.peopleactivities

class ConfirmRemovePcAction(private val activity: EditPeopleActivity) : Function0<Unit> {
    override fun invoke() {
        activity.getViewModelOf().removePc()
        activity.getConfirmDialogVisible().value = false
    }
}
