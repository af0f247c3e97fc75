/*
 * Completion handler for the job in SheetOpenAction. When sheetState.k() returns false, it sets
 * the time-zone state to false, whatever the throwable is.
 */
package com.bradavo.settingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
internal class SheetDismissHandler(
    private val activity: SettingsActivity
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetState.k()) {
            activity.getTimeZoneState().value = false
        }
    }
}
