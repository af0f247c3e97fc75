/*
 * Handles Results of a people action flow. Loading raises deleting. Success clears it and reloads
 * the filter sheet, with or without its limit as summaryState decides. Error resolves a message
 * and routes it either to the person view model's uiState or to the uploading flag.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class PeopleActionStateCollector(private val activity: ExperienceIQActivity) :
  FlowCollector<Result<*>> {

  /**
   * handleState is a plain function, so emit only forwards each value to it.
   */
  override suspend fun emit(value: Result<*>) = handleState(value)

  private fun handleState(state: Result<*>) {
    when (state) {
      is Result.Loading -> activity.deleting.value = true
      is Result.Success<*> -> {
        activity.deleting.value = false
        if (activity.summaryState.value.isLimitEnabled()) {
          activity.filterSheetState.reloadWithLimit()
        } else {
          activity.filterSheetState.reload()
        }
      }
      is Result.Error -> {
        activity.deleting.value = false
        activity.errorState.value = activity.resolveErrorMessage(state.errorType, state.errorDesc)
        if (activity.hasErrorMessage(activity.errorState.value)) {
          activity.getPersonViewModel().uiState.value = activity.getPersonViewModel().uiState.value.copy(
            errorMessage = activity.resolveErrorMessage(state.errorType, state.errorDesc),
          )
        } else {
          activity.uploading.value = true
        }
      }
      else -> {
        activity.deleting.value = false
        activity.uploading.value = false
      }
    }
  }
}
