/*
 * Ignores the given throwable and clears the confirm-dialog flag only while the assign-devices
 * sheet is hidden.
 */
package com.bradavo.peopleui.peopleactivities

class HideAssignSheetErrorHandler(private val activity: PeopleActivity) : (Throwable) -> Unit {
 override fun invoke(p0: Throwable) {
    if (!activity.sheetStateForAssignDevices.isVisible) activity.showConfirmDialog.value = false
}
}
