package com.bradavo.homeofficeiqui.activities

internal class HideDetailSheetOnCancel(
    private val activity: HomeOfficeIQActivity
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Clears showBottomSheet only when k() is false; the cause is ignored.
        if (!activity.sheetState.k()) {
            activity.showBottomSheet.value = false
        }
    }
}
