package com.bradavo.settingsui.activities

class HideSheetOnError(private val activity: SettingsActivity) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored, so the same check runs on success and on failure.
     */
    override fun invoke(e: Throwable?) {
        // Only reset the LAN state when the sheet state check reports false.
        if (!activity.sheetState.k()) activity.lanState.value = false
    }
}
