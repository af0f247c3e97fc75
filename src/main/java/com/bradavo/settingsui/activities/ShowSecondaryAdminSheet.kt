/*
 * Sets linkState to true before showing the sheet; the dismiss handler clears it once the sheet is
 * hidden.
 */
package com.bradavo.settingsui.activities

internal suspend fun showSecondaryAdminSheet(activity: SettingsActivity) {
    activity.linkState.value = true
    activity.sheetStateForSecondaryAdmin.show()
}
