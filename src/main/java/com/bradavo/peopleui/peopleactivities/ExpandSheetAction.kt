/*
 * Suspending action that only calls j on sheetStateForImage.
 */
package com.bradavo.peopleui.peopleactivities

private class ExpandSheetAction(
    private val activity: PeopleDetailActivity
) {
    suspend operator fun invoke() {
        activity.sheetStateForImage.j()
    }
}
