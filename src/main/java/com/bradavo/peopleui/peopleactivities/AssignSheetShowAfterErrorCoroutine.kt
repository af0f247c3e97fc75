/*
 * Raises the confirm-dialog flag, then calls the suspending show on the assign-devices sheet
 * state.
 */
package com.bradavo.peopleui.peopleactivities

class AssignSheetShowAfterErrorCoroutine(private val activity: PeopleActivity) {
    suspend fun run() {
        activity.showConfirmDialog.value = true
        activity.sheetStateForAssignDevices.show()
    }
}
