/*
 * Finishes the touch ID step. Without biometrics it only raises the unavailable flag. Otherwise it
 * stores TOUCH_ID_ENABLE_STATUS as true, completes setup, clears the touch ID and setup prompt
 * flags, and raises the navigation flag.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import com.bradavo.calixapp.IBradavoApplication

internal class TouchIdCoroutine(
    private val activity: SignUpActivity,
    private val touchIdState: MutableState<Boolean>
) {
    suspend fun run() {
        if (!activity.isBiometricAvailable()) {
            SignUpActivity.biometricUnavailableState(activity).value = true
        } else {
            val app = activity.application as IBradavoApplication
            app.keyValueStore.putBoolean("TOUCH_ID_ENABLE_STATUS", true)
            activity.finishBiometricSetup()
            touchIdState.value = false
            SignUpActivity.setupPromptState(activity).value = false
            SignUpActivity.navigateState(activity).value = true
        }
    }
}
