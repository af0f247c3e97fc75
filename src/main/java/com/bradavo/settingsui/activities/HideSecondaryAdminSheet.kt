/*
 * Hides the activity's secondary admin sheet; it must be called from a coroutine.
 */
package com.bradavo.settingsui.activities

internal suspend fun hideSecondaryAdminSheet(activity: SettingsActivity) {
    activity.sheetStateForSecondaryAdmin.hide()
}
