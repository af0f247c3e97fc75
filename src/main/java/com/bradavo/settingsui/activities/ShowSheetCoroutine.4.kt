package com.bradavo.settingsui.activities

/** Raises the time zone flag and shows the bottom sheet. */
internal class ShowSheetCoroutine(
    private val activity: SettingsActivity,
) {
    /**
     * Sets the time zone flag before show() suspends, so the sheet content already sees it while
     * the sheet opens.
     */
    suspend operator fun invoke() {
        activity.timeZoneState.value = true
        activity.sheetState.show()
    }
}
