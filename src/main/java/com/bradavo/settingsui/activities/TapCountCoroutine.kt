package com.bradavo.settingsui.activities

import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.launch

// Enables developer mode once the tap count reaches ten; the count is reset two seconds after the last tap.
internal suspend fun tapCountCoroutine(activity: SettingsActivity) {
  // Once the flag is stored, every tap only reapplies the state and skips counting.
  if ((activity.getApplication() as IBradavoApplication).keyValueStore().getBoolean("DEVELOPER_MODE_ENABLE_STATUS")) {
    activity.firewallState.value = true
  } else {
    if (activity.selectedIndex >= 10) {
      (activity.getApplication() as IBradavoApplication)
        .keyValueStore()
        .putBoolean("DEVELOPER_MODE_ENABLE_STATUS", true)
      activity.firewallState.value = true
    }
    activity.selectedIndex = activity.selectedIndex + 1
    activity.resetTapCountJob?.cancel()

    // Each tap starts a new two-second reset in the lifecycle scope, so it ends with the activity.
    activity.resetTapCountJob =
      activity
        .lifecycleScope
        .launch {
          tapCountDelayCoroutine(activity)
        }
  }
}
