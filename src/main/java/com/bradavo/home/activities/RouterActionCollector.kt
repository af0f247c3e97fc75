/*
 * Handles each Result from a router action flow: success records configured or not configured in
 * preferences based on userState, while errors, loading and other results drive the dialog,
 * sign-in and subtitle state.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class RouterActionCollector(
  private val activity: HomeActivity,
) : FlowCollector<Result<Boolean>> {
  override suspend fun emit(value: Result<Boolean>) {
    when (value) {
      is Result.Success -> if ((activity.userState.value).isConfigured()) {
        activity.preferencesService.onConfigured()
      } else {
        activity.preferencesService.onNotConfigured()
      }

      is Result.Error -> {
        activity.qrDialogState.value = false
        activity.signInState.value = true
        activity.subtitleText.value = activity.mapGenericError(value.errorType, value.errorDesc)
      }

      is Result.Loading -> {
        activity.qrDialogState.value = true
      }

      else -> {
        activity.signInState.value = false
      }
    }
  }
}
