/*
 * Runs when the sheet-hide job ends, whether it finished, failed or was cancelled, and resets
 * deleteSuccessfulE when sheetState.k() returns false.
 */
package com.bradavo.settingsui.activities

internal class SheetHideCompletion(
    private val activity: SettingsActivity,
) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        if (!activity.sheetState.k()) {
            activity.deleteSuccessfulE.value = false
        }
    }
}
