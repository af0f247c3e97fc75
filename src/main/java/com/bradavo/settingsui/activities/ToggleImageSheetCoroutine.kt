package com.bradavo.settingsui.activities

import com.bradavo.thingsui.activities.o

internal class ToggleImageSheetCoroutine(
  private val activity: SettingsActivity
) {
  suspend fun run() {
    activity.routeState.value = true
    activity.sheetStateForImage.o()
    // Each run flips the email state, so two runs restore it.
    activity.emailState.value = !activity.emailState.value
  }
}
