/*
 * Dismiss handler that only hides the confirm dialog and removes nothing.
 */
package com.bradavo.peopleui.peopleactivities

class DismissRemovePcAction(private val activity: EditPeopleActivity) : Function0<Unit> {
    override fun invoke() {
        activity.getConfirmDialogVisible().value = false
    }
}
