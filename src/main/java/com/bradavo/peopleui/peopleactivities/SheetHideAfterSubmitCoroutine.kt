/*
 * Suspends in hide on the sheet state held by the activity.
 */
package com.bradavo.peopleui.peopleactivities

class SheetHideAfterSubmitCoroutine(private val activity: PeopleActivity) {
    suspend fun run() {
        activity.sheetState.hide()
    }
}
