/*
 * Suspends the caller until the activity's sheetState.hide call returns.
 */
package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityDismissSheetCoroutine(private val activity: PeopleDetailActivity) {
    suspend fun dismissSheet() {

        activity.sheetState.hide()


    }
}
