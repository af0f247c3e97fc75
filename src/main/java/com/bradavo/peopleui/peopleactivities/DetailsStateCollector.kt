/*
 * Collects a Result flow of dashboard availability data into the activity's state. Success stores
 * the data in addTimeRangeState. Error raises uploading and sets a generically mapped error.
 * Loading toggles the deleting flag.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import model.DashboardAvailabilityModel as FeaturesResponse
import app.network.error.Result

internal class DetailsStateCollector(private val activity: ExperienceIQActivity) :
  FlowCollector<Result<*>> {

  override suspend fun emit(value: Result<*>) {
    handleState(value)
  }

  private suspend fun handleState(state: Result<*>) {
    when (state) {
      is Result.Loading -> activity.deleting.value = true
      is Result.Success<*> -> {
        // The cast throws ClassCastException when data is non-null and not a
        // DashboardAvailabilityModel; null is stored as it is.
        activity.addTimeRangeState.value = activity.addTimeRangeState.value.copy(
          bedTimeMultipleResponse = state.data as FeaturesResponse?,
        )
        activity.deleting.value = false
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
