package com.bradavo.thingsui.activities

import androidx.compose.runtime.MutableState

internal class SheetHideFailureHandler(
    private val activity: ThingsDetailsActivity,
    private val showSheet: MutableState<Boolean>
) : (Throwable?) -> Unit {

    /**
     * The cause is ignored whether it is null or not, and only sheetState.isVisible decides.
     */
    override fun invoke(cause: Throwable?) {
        // Clears the sheet flag once the sheet is no longer visible
        if (!activity.sheetState.isVisible) {
            showSheet.value = false
        }
    }
}
