/*
 * Asks the activity's image sheet state to hide and suspends until that call returns.
 */
package com.bradavo.settingsui.activities


internal suspend fun SettingsActivity.reloadImageSheet() {
    sheetStateForImage.hide()
}
