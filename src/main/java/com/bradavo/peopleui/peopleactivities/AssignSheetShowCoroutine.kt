/*
 * Sets the confirm-dialog flag first, then suspends in show on the assign-devices sheet.
 */
package com.bradavo.peopleui.peopleactivities

class AssignSheetShowCoroutine(private val activity: PeopleActivity) {
    suspend fun run() {
        activity.showConfirmDialog.value = true
        activity.sheetStateForAssignDevices.show()
    }
}
