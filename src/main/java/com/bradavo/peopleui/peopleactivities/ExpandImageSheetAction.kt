/*
 * Suspending action that calls j on the activity's sheetStateForImage.
 */
package com.bradavo.peopleui.peopleactivities

private class ExpandImageSheetAction(
    private val activity: PeopleDetailActivity
) {
    suspend operator fun invoke() {
        activity.sheetStateForImage.j()
    }
}
