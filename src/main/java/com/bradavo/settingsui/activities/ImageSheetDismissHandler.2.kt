package com.bradavo.settingsui.activities

/** Resets route state once the image sheet is no longer visible. */
internal class ImageSheetDismissHandler(
    private val activity: SettingsActivity,
) {
    /**
     * The completion cause is ignored. Route state resets only if the sheet ended up hidden, so a
     * cancelled hide keeps it.
     */
    operator fun invoke(exception: Throwable?) {
        if (!activity.sheetStateForImage.isVisible) {
            activity.routeState.value = false
        }
    }
}
