/*
 * Calls messageShown, sets portState to true, then shows the primary sheet.
 */
package com.bradavo.settingsui.activities

internal suspend fun showPrimarySheet(activity: SettingsActivity) {
    activity.messageShown()
    activity.portState.value = true
    activity.sheetState.show()
}
