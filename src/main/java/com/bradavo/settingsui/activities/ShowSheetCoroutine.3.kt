/*
 * Sets lanState true first, then suspends on calling o() on the activity's sheetState.
 */
package com.bradavo.settingsui.activities

internal suspend fun SettingsActivity.applySheetAction() {
    lanState.value = true
    sheetState.o()
}
