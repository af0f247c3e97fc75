/*
 * Maps each Result to activity dialog state: success stops loading and opens a success dialog
 * whose confirm runs a back press, an error opens the dialog with a mapped message, and loading
 * raises the loading flag.
 */
package com.bradavo.networkui.activities

import resources.Strings
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ResultStateCollector(
  private val activity : MyNetworkActivity
) : FlowCollector<Result<*>> {
  override suspend fun emit(value: Result<*>) = handleState(value)

  private fun handleState(result: Result<*>) {
    when (result) {
      is Result.Success<*> -> {
        activity.loadingState.value = false
        activity.dialogFlagState.value = true
        activity.pendingState.value = activity.getString(Strings.success_message)
        // Confirming the success dialog then goes through the back-press dispatcher via
        // BackPressAction.
        activity.setOnConfirm(activity, BackPressAction(activity))
      }

      is Result.Error -> {
        activity.loadingState.value = false
        activity.dialogFlagState.value = true
        activity.pendingState.value =
          activity.mapGenericError(result.errorType, result.errorDesc)
      }

      is Result.Loading -> activity.loadingState.value = true

      else -> {
        activity.loadingState.value = false
        activity.dialogFlagState.value = false
      }
    }
  }
}
