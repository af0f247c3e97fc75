/*
 * Suspends until the activity's sheetState hide() call returns.
 */
package com.bradavo.settingsui.activities


internal class SheetHideCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        activity.sheetState.hide()
    }
}
