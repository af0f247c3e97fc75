/*
 * Calls the suspending hide on the activity's shared sheet state.
 */
package com.bradavo.peopleui.peopleactivities

class SheetHideAfterFinishCoroutine(private val activity: PeopleActivity) {
    suspend fun run() {
        activity.sheetState.hide()
    }
}
