/*
 * Runs after the hide coroutine ends, whether it finished or was cancelled, and ignores the
 * throwable. Unless k() returns true, it resets the controller, sets selection to -1 and hides the
 * sheet.
 */
package com.bradavo.settingsui.activities

internal class HideSheetCompletionHandler(private val activity: SettingsActivity) :
  Function1<Throwable?, Unit> {
  override fun invoke(throwable: Throwable?) {
    if (!activity.sheetStateForEditAccountAdmin.k()) {
      activity.settingsController.resetState()
      activity.preferences.setSelection(-1)
      activity.sheetVisibleState.value = false
    }
  }
}
