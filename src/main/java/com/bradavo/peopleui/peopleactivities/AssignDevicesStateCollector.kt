/*
 * Maps each Result from an assign-devices flow onto the ExperienceIQActivity's shared UI state.
 * Loading raises the deleting flag. Success clears it and asks the person view model to refresh
 * assigned devices. Error clears it and either puts the resolved message into that view model's
 * uiState or raises the uploading flag.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class AssignDevicesStateCollector(private val activity: ExperienceIQActivity) :
  FlowCollector<Result<*>> {

  override suspend fun emit(value: Result<*>) {
    handleState(value)
  }

  private suspend fun handleState(state: Result<*>) {
    when (state) {
      is Result.Loading -> activity.deleting.value = true
      is Result.Success<*> -> {
        activity.deleting.value = false
        activity.getPersonViewModel().refreshAssignedDevices()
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
        // Any other Result subtype clears both the deleting and uploading flags.
        activity.deleting.value = false
        activity.uploading.value = false
      }
    }
  }
}
