/*
 * Completion callback that ignores the throwable and clears the sheet-visible flag whenever
 * sheetState.k() returns false.
 */
package com.bradavo.networkui.activities

private class SheetJumpDismissCallback(private val activity: BandWidthActivity) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        with(activity) {
            if (!sheetState.k()) {
                readSheetVisibleState().value = false
            }
        }
    }
}
