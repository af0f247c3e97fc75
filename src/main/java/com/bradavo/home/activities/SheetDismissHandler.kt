/*
 * Completion handler that sets the bottom-sheet flag to false when k() on the sheet state returns
 * false. It ignores the Throwable it receives.
 */
package com.bradavo.home.activities

internal class SheetDismissHandler(
    private val activity: HomeActivity
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        val sheetState = HomeActivity.getSheetStateB(activity)

        if (!sheetState.k()) {
            HomeActivity.getBottomSheetState(activity).value = false
        }
    }
}
