package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides the image sheet and resets route state when hiding completes. */
internal class HideImageSheetAction(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity,
) {
    operator fun invoke() {
        val dismissHandler = ImageSheetDismissHandler(activity)
        // Runs the dismiss check after the hide finishes, fails or is cancelled.
        scope.launch { HideImageSheetCoroutine(activity).invoke() }.invokeOnCompletion(dismissHandler::invoke)
    }
}
