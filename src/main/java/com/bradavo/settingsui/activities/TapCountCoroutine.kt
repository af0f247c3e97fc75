package com.bradavo.settingsui.activities

import androidx.lifecycle.lifecycleScope
import app.core.IApplication
import kotlinx.coroutines.launch

// Enables developer mode once the tap count reaches ten; the count is reset two seconds after the last tap.
private suspend fun tapCountCoroutine(activity: SettingsActivity) {
  // Once the flag is stored, every tap only reapplies the state and skips counting.
  if ((activity.getApplication() as IApplication).keyValueStore().getBoolean("DEVELOPER_MODE_ENABLE_STATUS")) {
    activity.firewallState.value = true
  } else {
    if (activity.resultCode >= 10) {
      (activity.getApplication() as IApplication)
        .keyValueStore()
        .putBoolean("DEVELOPER_MODE_ENABLE_STATUS", true)
      activity.firewallState.value = true
    }
    activity.selectedIndex = activity.resultCode + 1
    activity.resetTapCountJob?.cancel()

    // Each tap starts a new two-second reset in the lifecycle scope, so it ends with the activity.
    activity.routerConfig =
      activity
        .lifecycleScope
        .launch {
          tapCountDelayCoroutine(activity)
        }
  }
}
