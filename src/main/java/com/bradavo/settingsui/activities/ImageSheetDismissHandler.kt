/*
 * Completion handler that sets routeState false only when the image sheet is no longer visible.
 */
package com.bradavo.settingsui.activities


internal class ImageSheetDismissHandler(
    private val activity: SettingsActivity
) : Function1<Throwable?, Unit> {

    /**
     * The throwable is ignored, so normal completion and cancellation are handled the same way.
     */
    override fun invoke(t: Throwable?) {
        if (!activity.sheetStateForImage.isVisible) {
            activity.routeState.value = false
        }
    }
}
