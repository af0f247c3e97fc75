/*
 * Reacts to the Result of saving a new person. Success records an event, stores the returned
 * profile id for a pending assignment, and then either uploads the chosen avatar or resets the
 * form, launches ShowAddPeopleSheet with SheetCompletionHandler chained, and reloads people. Error
 * sets a login-mapped message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.AddPeopleModelResponse
import app.network.error.Result
import resources.StringRes

internal class SaveResultCollector(private val activity: ExperienceIQActivity) :
  FlowCollector<Result<*>> {

  override suspend fun emit(value: Result<*>) {
    handleState(value)
  }

  private suspend fun handleState(state: Result<*>) {
    when (state) {
      is Result.Loading -> activity.deleting.value = true
      is Result.Success<*> -> {
        activity.trackPendoEventWithProperties(
          activity.getString(StringRes.peopleAddedEvent),
          mapOf(Pair(activity.getString(StringRes.peopleAddedPropertyKey), activity.getString(StringRes.peopleAddedPropertyValue))),
        )
        activity.deleting.value = false
        // The cast throws if data has another type; null data or a null profileId falls back to an
        // empty profile id.
        val successData = state.data as AddPeopleModelResponse?
        activity.assignmentPending.setProfileId(successData?.profileId ?: "")
        if (activity.dateSheetState.avatarFile != null) {
          // avatarFile is read again because a property on another object is not smart-cast; if it
          // is null by then, the handler returns without uploading.
          activity.dateSheetState.uploadParentAvatar(
            activity.dateSheetState.avatarFile ?: return,
            successData?.profileId ?: "",
          )
        } else {
          activity.dateSheetState.profile = activity.dateSheetState.profile.copy(
            name = "",
            avatarId = "",
          )
          activity.dateSheetState.setAvatarFile(null)
          activity.getPagerState().setSelectedPage(-1)
          // Only show the sheet once both the scope and the sheet state are set up
          val coroutineScope = activity.getCoroutineScope()
          if (coroutineScope != null && activity.getSheetStateForAddPeople() != null) {
            // launch returns at once, so resetStates and the reload below run without waiting for
            // this block.
            coroutineScope.launch(block = ShowAddPeopleSheet(activity))
              .invokeOnCompletion(SheetCompletionHandler(activity))
          }
          activity.dateSheetState.resetStates()
          if (activity.getPeopleListState().value.isDashboardAvailable()) {
            activity.getDeviceViewModel().loadDashboardPeople()
          } else {
            activity.getDeviceViewModel().loadPeople()
          }
        }
      }
      is Result.Error -> {
        activity.deleting.value = false
        activity.errorState.value = activity.mapLoginError(state.errorType, state.errorDesc)
        activity.uploading.value = true
      }
      else -> {
        activity.deleting.value = false
        activity.uploading.value = false
      }
    }
  }
}
