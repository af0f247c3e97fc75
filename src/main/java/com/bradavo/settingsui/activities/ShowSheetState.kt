/*
 * Deletes the status, sets tutorialState to true, then shows the primary sheet.
 */
package com.bradavo.settingsui.activities

internal suspend fun showSheetState(activity: SettingsActivity) {
    activity.deleteStatus()
    activity.tutorialState.value = true
    activity.sheetState.show()
}
