/*
 * Maps each Result from a device-status flow onto the activity's dialog, sign-in and subtitle
 * state, and stores a successful status in userState.
 */
package com.bradavo.home.activities

import app.model.OrgDeviceStatus
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateCollector(
  private val activity: HomeActivity,
) : FlowCollector<Result<OrgDeviceStatus?>> {
  override suspend fun emit(value: Result<OrgDeviceStatus?>) {
    when (value) {
      is Result.Success -> {
        activity.qrDialogState.value = false
        val status = value.data
        // copy keeps every other userState field, and a null status from Success is stored as it
        // is.
        activity.userState.value = activity.userState.value.copy(deviceStatus = status)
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
