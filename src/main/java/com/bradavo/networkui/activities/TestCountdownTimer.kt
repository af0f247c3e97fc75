/*
 * CountDownTimer that finishes a test marked as running: it clears the error message, marks the
 * button Done and resets routerIndexState to -1.
 */
package com.bradavo.networkui.activities

import android.os.CountDownTimer
import app.ui.dividers.ButtonState

class TestCountdownTimer(private val activity: BandWidthActivity) : CountDownTimer(0, 3000) {
    override fun onFinish() {
        // onFinish instead returns a test that is still running to Idle.
        if (readTestRunningState(activity).value) {
            activity.testState.value = ButtonState.Idle
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        if (readTestRunningState(activity).value) {
            readConfigState(activity).value = readConfigState(activity).value.copy(
                errorMessage = ""
            )
            activity.testState.value = ButtonState.Done
            readViewModel(activity).routerIndexState.value = -1
        }
    }
}
