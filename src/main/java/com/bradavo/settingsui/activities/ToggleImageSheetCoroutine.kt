package com.bradavo.settingsui.activities

internal class ToggleImageSheetCoroutine(
  private val activity: SettingsActivity
) {
  suspend fun run() {
    SettingsActivity.getRouteState(activity).value = true
    SettingsActivity.getSheetStateForImage(activity).o()
    // Each run flips the email state, so two runs restore it.
    SettingsActivity.getEmailState(activity).value = !SettingsActivity.getEmailState(activity).value
  }
}
