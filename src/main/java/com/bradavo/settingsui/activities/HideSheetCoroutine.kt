package com.bradavo.settingsui.activities

import com.bradavo.thingsui.activities.j

/**
 * Only drives the sheet state; cleanup happens in the completion handler.
 */
internal suspend fun hideSheetCoroutine(activity: SettingsActivity) {
  activity.sheetStateForEditAccountAdmin.j()
}
