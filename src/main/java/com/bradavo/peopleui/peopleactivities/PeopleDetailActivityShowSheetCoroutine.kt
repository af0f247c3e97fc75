/*
 * Sets locationState true first, then suspends while sheetState shows the sheet.
 */
package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityShowSheetCoroutine(private val activity: PeopleDetailActivity) {
    suspend fun showSheet() {
        activity.locationState.value = true
        activity.sheetState.show()
    }
}
