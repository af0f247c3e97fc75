package com.bradavo.peopleui.peopleactivities

internal class SheetHideCallbackK(
    activity: PeopleActivity,
) : (Throwable?) -> Unit {
    private val activity: PeopleActivity = activity

    /**
     * Ignores error; the picker flag clears only when the sheet is no longer visible.
     */
    override fun invoke(error: Throwable?) {
        val resolvedModalBottomSheetState = PeopleActivity.getSheetStateForImage(activity)
        if (!resolvedModalBottomSheetState.isVisible) {
            PeopleActivity.getShowPhotoPicker(activity).value = false
        }
    }
}
