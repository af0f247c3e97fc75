/*
 * Opens the image sheet, and once show returns, flips the people-active flag between true and
 * false.
 */
package com.bradavo.home.activities

internal class SheetToggleAction(private val activity: HomeActivity) {
    suspend fun invoke() {
        activity.photoSheetState.value = true
        activity.sheetStateForImage.show()
        if (activity.isPeopleActive.value) {
            activity.isPeopleActive.value = false
        } else {
            activity.isPeopleActive.value = true
        }
    }
}
