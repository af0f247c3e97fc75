/*
 * Sets routeState, suspends while the image sheet shows, then flips emailState after show returns.
 */
package com.bradavo.settingsui.activities


internal class ToggleImageSheetCoroutine(
  private val activity: SettingsActivity
) {
  suspend fun run() {
    activity.routeState.value = true
    activity.sheetStateForImage.show()
    activity.emailState.value = !activity.emailState.value
  }
}
