package com.bradavo.homeofficeiqui.activities

internal class HideDetailSheetOnCancel(
    private val activity: HomeOfficeIQActivity
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Clears showBottomSheet only when isVisible is false; the cause is ignored.
        if (!activity.sheetState.isVisible) {
            activity.showBottomSheet.value = false
        }
    }
}
