/*
 * Suspends until the activity's sheetState finishes hiding.
 */
package com.bradavo.settingsui.activities


internal class HideSheetCoroutine(
  private val activity: SettingsActivity
) {
  suspend fun run() {
    activity.sheetState.hide()
  }
}
