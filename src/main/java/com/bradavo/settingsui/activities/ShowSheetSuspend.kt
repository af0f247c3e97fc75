package com.bradavo.settingsui.activities


class ShowSheetSuspend(private val activity: SettingsActivity) {
    /**
     * Suspends for as long as hide() does, so it must be called from a coroutine.
     */
    suspend operator fun invoke() {
        activity.sheetState.hide()
    }
}
