/*
 * Handles Results of a device action flow. Success clears the deleting flag and reloads the filter
 * sheet. Error raises uploading and puts a generically mapped message into errorState.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class DeviceActionStateCollector(private val activity: ExperienceIQActivity) :
  FlowCollector<Result<*>> {

  override suspend fun emit(value: Result<*>) {
    handleState(value)
  }

  private suspend fun handleState(state: Result<*>) {
    when (state) {
      is Result.Loading -> activity.deleting.value = true
      is Result.Success<*> -> {
        activity.deleting.value = false
        // When the summary has a limit enabled, the reload keeps that limit; otherwise a plain
        // reload runs.
        if (activity.summaryState.value.isLimitEnabled()) {
          activity.filterSheetState.reloadWithLimit()
        } else {
          activity.filterSheetState.reload()
        }
      }
      is Result.Error -> {
        activity.deleting.value = false
        activity.uploading.value = true
        activity.errorState.value = activity.mapGenericError(state.errorType, state.errorDesc)
      }
      else -> {
        activity.deleting.value = false
        activity.uploading.value = false
      }
    }
  }
}
