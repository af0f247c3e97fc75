/*
 * Suspends while the activity's image bottom sheet hides, so it must be called from a coroutine.
 */
package com.bradavo.peopleui.peopleactivities

internal class SheetHideCoroutine(
    activity: PeopleActivity,
) {
    private val activity: PeopleActivity = activity

    @Suppress("EXPERIMENTAL_API_USAGE")
    suspend fun hideSheet() {
        activity.sheetStateForImage.hide()
    }
}
