/*
 * Completion callback that ignores its throwable and sets the sheet-visible flag false whenever
 * sheetState.k() returns false.
 */
package com.bradavo.networkui.activities

private class SheetSettleDismissCallback(private val activity: BandWidthActivity) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        with(activity) {
            if (!sheetState.k()) {
                readSheetVisibleState().value = false
            }
        }
    }
}
