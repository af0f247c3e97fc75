package com.bradavo.settingsui.activities

import kotlinx.coroutines.delay

/** Resets the developer-mode tap counter after a pause. */
internal class ResetTapDelayCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        // Two seconds with no further tap clears the count. Each tap cancels and restarts this
        // wait.
        delay(2000L)
        activity.resultCode = 0
    }
}
