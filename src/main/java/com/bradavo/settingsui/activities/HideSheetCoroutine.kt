/*
 * Suspends on the edit sheet state's hide call; HideSheetLauncher waits for this to end.
 */
package com.bradavo.settingsui.activities


internal suspend fun hideSheetCoroutine(activity: SettingsActivity) {
  activity.sheetStateForEditAccountAdmin.hide()
}
