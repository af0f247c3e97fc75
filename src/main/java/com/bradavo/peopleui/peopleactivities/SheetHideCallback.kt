/*
 * Takes a Throwable? as a completion handler would. On each call it clears showPhotoPicker only
 * when the image sheet is no longer visible, and the error is ignored.
 */
package com.bradavo.peopleui.peopleactivities

internal class SheetHideCallback(
    activity: PeopleActivity,
) : (Throwable?) -> Unit {
    private val activity: PeopleActivity = activity

    override fun invoke(error: Throwable?) {
        val resolvedModalBottomSheetState = activity.sheetStateForImage
        if (!resolvedModalBottomSheetState.isVisible) {
            activity.showPhotoPicker.value = false
        }
    }
}
