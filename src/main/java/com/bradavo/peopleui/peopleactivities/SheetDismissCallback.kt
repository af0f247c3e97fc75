/*
 * Completion handler that ignores the Throwable and clears isDeletingState whenever k on
 * sheetStateForImage returns false.
 */
package com.bradavo.peopleui.peopleactivities

private class SheetDismissCallback(
    private val activity: PeopleDetailActivity
) : (Throwable?) -> Unit {
    override fun invoke(exception: Throwable?) {
        if (!activity.sheetStateForImage.k()) {
            activity.isDeletingState.value = false
        }
    }
}
