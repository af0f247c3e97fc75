/*
 * Hides the activity's sheet state, suspending until hide returns.
 */
package com.bradavo.peopleui.peopleactivities

class SheetHideCoroutine(private val activity: PeopleActivity) {
    suspend fun run() {
        activity.sheetState.hide()
    }
}
