/*
 * Ignores its Throwable argument and resets isDeletingState to false when sheetStateForImage.k()
 * returns false.
 */
package com.bradavo.peopleui.peopleactivities

private class SheetDismissHandler(
    private val activity: PeopleDetailActivity
) : (Throwable?) -> Unit {
    override fun invoke(exception: Throwable?) {
        if (!activity.sheetStateForImage.k()) {
            activity.isDeletingState.value = false
        }
    }
}
