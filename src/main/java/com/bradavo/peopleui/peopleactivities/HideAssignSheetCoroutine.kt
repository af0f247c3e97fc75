/*
 * Suspends until the assign-devices sheet has hidden, and can be called like a function.
 */
package com.bradavo.peopleui.peopleactivities

class HideAssignSheetCoroutine(private val activity: PeopleActivity) {
    suspend operator fun invoke() {

        activity.sheetStateForAssignDevices.hide()
    }
}
