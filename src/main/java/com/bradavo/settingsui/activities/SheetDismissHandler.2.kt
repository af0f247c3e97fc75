/*
 * Completion callback that sets the given sheet flag to false via SettingsActivity.setShowSheet
 * when sheetState.k() returns false; the cause is ignored.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState

class SheetDismissHandler(
    private val activity: SettingsActivity,
    private val showSheet: MutableState<Boolean>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (!activity.sheetState.k()) SettingsActivity.setShowSheet(showSheet, false)
    }
}
