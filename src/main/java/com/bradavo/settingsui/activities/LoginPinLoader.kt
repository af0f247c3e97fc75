/*
 * Copies the stored LOGIN_PIN_PWD value into the view model's passcode before asking it to
 * recompute errors, so the check sees the loaded value.
 */
package com.bradavo.settingsui.activities

import app.core.IBaseApplication

internal class LoginPinLoader(
  private val activity: SettingsActivity
) {
  suspend fun load() {
    val vm = SettingsActivity.getViewModel(activity)
    val app = activity.application as IBaseApplication
    val key = app.getKeyValueStore().get("LOGIN_PIN_PWD")
    vm.passcode = key
    SettingsActivity.getViewModel(activity).updateErrors(activity)
  }
}
