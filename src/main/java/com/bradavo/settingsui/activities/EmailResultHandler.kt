/*
 * Stores the received email in emailState, then sets the activity's languageState to true.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState

private class EmailResultHandler(private val emailState: MutableState<String>, private val activity: SettingsActivity) :
  Function1<String, Unit> {
  override fun invoke(email: String) {
    emailState.value = email
    activity.languageState.value = true
  }
}
