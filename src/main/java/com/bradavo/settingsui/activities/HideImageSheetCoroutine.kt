/*
 * Wraps the suspending hide call on the activity's image sheet state.
 */
package com.bradavo.settingsui.activities

/** Hides the image sheet. */
internal class HideImageSheetCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        activity.sheetStateForImage.hide()
    }
}
