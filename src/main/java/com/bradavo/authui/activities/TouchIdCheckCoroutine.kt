/*
 * A suspend block that checks whether biometrics are available. If they are not, it only raises
 * the biometric dialog flag. If they are, it marks touch ID as enabled in the key-value store,
 * completes the touch-ID login and swaps the progress overlay for the PIN prompt.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.CoroutineScope

internal class TouchIdCheckCoroutine(
    private val activity: NewLoginActivity,
    private val pinPrompted: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!activity.isBiometricAvailable()) {
            activity.biometricDialogState.value = true
            return
        }
        val app = activity.application as IBradavoApplication
        val store = app.keyValueStore
        store.putBoolean("TOUCH_ID_ENABLE_STATUS", true)
        NewLoginActivity.completeTouchIdLogin(activity)
        // pinPrompted is the caller's own state and is reset to false here, while the activity's
        // pinPromptState is set to true.
        NewLoginActivity.updateState(pinPrompted, false)
        activity.progressState.value = false
        activity.pinPromptState.value = true
    }
}
