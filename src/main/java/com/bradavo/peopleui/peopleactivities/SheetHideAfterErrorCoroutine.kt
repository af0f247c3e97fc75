/*
 * Suspends while the activity's shared sheet state is hidden.
 */
package com.bradavo.peopleui.peopleactivities

class SheetHideAfterErrorCoroutine(private val activity: PeopleActivity) {
    suspend fun run() {
        activity.sheetState.hide()
    }
}
