/*
 * Waits 2000 ms, then sets selectedIndex to zero; cancelling during the delay skips the reset.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.delay

internal suspend fun tapCountDelayCoroutine(activity: SettingsActivity) {
  delay(2000L)
  activity.selectedIndex = 0
}
