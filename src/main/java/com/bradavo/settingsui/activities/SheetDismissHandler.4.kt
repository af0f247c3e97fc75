/*
 * Throwable handler that ignores its argument and clears the search state only when sheetState.k()
 * returns false.
 */
package com.bradavo.settingsui.activities

internal class SheetDismissHandler(
  private val activity: SettingsActivity
) : (Throwable) -> Unit {
  override fun invoke(th: Throwable) {
    val sheetState = SettingsActivity.getSheetState(activity)
    if (!sheetState.k()) {
      SettingsActivity.getSearchState(activity).value = false
    }
  }
}
