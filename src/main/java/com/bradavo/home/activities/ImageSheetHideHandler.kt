/*
 * Completion callback that resets photoSheetShowing only when sheetStateForImage reports the sheet
 * as not visible.
 */
package com.bradavo.home.activities

internal class ImageSheetHideHandler(private val homeActivity: HomeActivity) : Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {
        if (!homeActivity.sheetStateForImage.isVisible) {
            homeActivity.photoSheetShowing.value = false
        }
    }
}
