/*
 * Completion callback that sets the bottom-sheet flag to false whenever k() on the sheet state
 * returns false. The Throwable argument is never read.
 */
package com.bradavo.home.activities

internal class SheetDismissCallback(
    private val activity: HomeActivity
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        val sheetState = HomeActivity.getSheetStateB(activity)

        if (!sheetState.k()) {
            HomeActivity.getBottomSheetState(activity).value = false
        }
    }
}
