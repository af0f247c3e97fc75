package com.bradavo.homeofficeiqui.activities

import androidx.compose.runtime.MutableState

internal class HideSheetOnCancel(
    private val activity: HomeOfficeIQActivity,
    private val showLogDialog: MutableState<Boolean>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The cause is not checked; the dialog flag clears only when isVisible is false.
        if (!activity.sheetState.isVisible) {
            showLogDialog.value = false
        }
    }
}
