/*
 * Shows the progress flag, sets the Wi-Fi text flag and asks the preferences service to refresh.
 * It then hides the progress flag after a one-second suspend.
 */
package com.bradavo.home.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class DelayedProgressUpdater(
    private val activity: HomeActivity,
    private val progressState: MutableState<Boolean?>
) {
    suspend operator fun invoke() {
        HomeActivity.setVisibleFlag(progressState, true)
        HomeActivity.getWifiTextState(activity).value = true
        HomeActivity.getPreferencesService(activity).refresh()
        delay(1000L)
        HomeActivity.setVisibleFlag(progressState, false)
    }
}
