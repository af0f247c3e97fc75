/*
 * Hides the activity's sheet, suspending while sheetState.hide runs.
 */
package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityHideSheetCoroutine(private val activity: PeopleDetailActivity) {
    suspend fun hideSheet() {
        activity.sheetState.hide()
    }
}
