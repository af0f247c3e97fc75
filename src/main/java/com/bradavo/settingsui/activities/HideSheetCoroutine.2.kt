package com.bradavo.settingsui.activities

import com.bradavo.thingsui.activities.j

internal class HideSheetCoroutine(
  private val activity: SettingsActivity
) {
  /**
   * This suspends, so it must be called from a coroutine.
   */
  suspend fun run() {
    activity.sheetState.j()
  }
}
