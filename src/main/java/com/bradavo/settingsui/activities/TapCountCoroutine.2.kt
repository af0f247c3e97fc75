package com.bradavo.settingsui.activities

import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.launch

/** Counts developer-mode unlock taps and enables developer mode after enough of them. */
internal class TapCountCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        val cacheStore = (activity.application as IBradavoApplication).cacheStore()
        val isDeveloperModeEnabled = cacheStore.getBoolean("DEVELOPER_MODE_ENABLE_STATUS")
        // Once developer mode is stored as enabled, taps are not counted and no reset timer is
        // started.
        if (isDeveloperModeEnabled) {
            activity.firewallState.value = true
            return
        }
        // The check runs before the increment. From zero, the 11th tap within the pause is the
        // first to see 10 and enable developer mode.
        if (activity.resultCode >= 10) {
            (activity.application as IBradavoApplication).cacheStore().putBoolean("DEVELOPER_MODE_ENABLE_STATUS", true)
            activity.firewallState.value = true
        }
        activity.resultCode += 1

        // Restart the pause after which the tap count goes back to zero.
        activity.resetTapCountJob?.cancel()
        activity.resetTapCountJob = activity.lifecycleScope.launch { ResetTapDelayCoroutine(activity).invoke() }
    }
}
