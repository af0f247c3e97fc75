package com.bradavo.settingsui.activities

/**
 * Clears the port state once the sheet is no longer visible.
 */
class HideSheetOnCancel(
    private val activity: SettingsActivity
) : (Throwable?) -> Unit {
    /**
     * Runs however the job ended. Port state clears only while the sheet is hidden.
     */
    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetState.isVisible) {
            activity.portState.value = false
        }
    }
}
