/*
 * Maps each Boolean from a flow onto the activity's subtitle and sign-in state.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanStatusCollector(
  private val activity: HomeActivity,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    if (value) {
      activity.subtitleText.value = ""
      activity.signInState.value = false
    } else {
      // On false the activity gets a RefreshAfterSetupAction, which calls wifiViewModel.refresh(),
      // along with the retry message.
      activity.setCallback(RefreshAfterSetupAction(activity))
      activity.subtitleText.value = activity.getString(com.jalrizo.smarthome.R.string.retry_message)
      activity.signInState.value = true
    }
  }
}
