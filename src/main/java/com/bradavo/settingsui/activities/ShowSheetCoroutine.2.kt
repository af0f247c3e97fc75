/*
 * Sets the edit loading flag to true, then awaits o() on the edit sheet state.
 */
package com.bradavo.settingsui.activities

internal suspend fun showSheetCoroutine(activity: SettingsActivity) {
  activity.editLoadingState.value = true
  activity.sheetStateForEditAccountAdmin.o()
}
