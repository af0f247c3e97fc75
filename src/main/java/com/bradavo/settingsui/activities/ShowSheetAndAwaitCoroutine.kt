package com.bradavo.settingsui.activities

/**
 * Coroutine that shows the sheet.
 */
class ShowSheetAndAwaitCoroutine(
    private val activity: SettingsActivity
) {
    /**
     * Returns only after show() returns, so the caller's completion handler runs once it has.
     */
    suspend fun showSheet() {
        activity.sheetState.show()
    }
}
