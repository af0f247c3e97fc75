package com.bradavo.networkui.activities

import app.ui.dividers.ButtonState
import kotlinx.coroutines.delay

// Puts the test button back to idle after three seconds
internal suspend fun delayedIdleReset(activity: BandWidthActivity) {
    // Cancelling the calling scope during the delay skips the reset to Idle.
    delay(3000)
    activity.buttonState.value = ButtonState.Idle
}
