/*
 * Runs after the sheet job ends and ignores its throwable. When k() on sheetState returns false,
 * it clears both showBottomSheet and showSheetContent.
 */
package com.bradavo.peopleui.peopleactivities

internal class HideSheetCompletionHandler(private val activity: ExperienceIQActivity) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetState.k()) {
            activity.showBottomSheet.value = false
            activity.showSheetContent.value = false
        }
    }
}
