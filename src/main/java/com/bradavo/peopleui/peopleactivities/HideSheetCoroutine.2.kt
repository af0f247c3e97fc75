/*
 * Hides the activity's sheet through sheetState.hide; being suspend, it must run inside a
 * coroutine.
 */
package com.bradavo.peopleui.peopleactivities

internal suspend fun hideSheetCoroutine(activity: PeopleDetailActivity) {
    activity.sheetState.hide()
}
