/*
 * Handles the Result of creating a profile. Loading and Error update the progress flag and the
 * message. Success records a profile-created event and passes the new persona id to the devices
 * view model. If an avatar file was picked, Success only starts its upload and leaves the form
 * open. Otherwise it clears the form, hides the sheet and navigates at once.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.AddedPersonaModelResponse
import resources.StringRes

class DeviceImageCollector(private val activity: PeopleActivity) : FlowCollector<Result<AddedPersonaModelResponse>> {
override suspend fun emit(value: Result<AddedPersonaModelResponse>) {
    when (value) {
        Result.Loading -> {
            activity.showProgress.value = true
        }

        is Result.Error -> {
            activity.showProgress.value = false
            activity.errorMessageState.value = activity.mapLoginError(value.errorType,value.errorDesc)
            activity.showMessage.value = true
        }

        is Result.Success -> {

            activity.trackPendoEventWithProperties(activity.getString(StringRes.eventProfileCreated), mapOf(
                Pair(activity.getString(StringRes.propertyProfileCreatedKey), activity.getString(StringRes.propertyProfileCreatedValue))))
            activity.showProgress.value = false
            activity.devicesViewModelOf.setProfileId(value.data?.personaId ?: "")
            val file = activity.personViewModelOf.avatarFile
            // With a file pending, this branch leaves out all cleanup, so the form, the sheet and
            // navigation are untouched here.
            if(file!=null)
            {
                activity.personViewModelOf.uploadPersonaAvatar(file,value.data?.personaId ?: "")
            }
            else{
            activity.selectedFilterIndexState.value=-1
            activity.personViewModelOf.setProfile(
                activity.personViewModelOf.profile.copy(
                    name = "", description = ""
                )
            )
            activity.personViewModelOf.setAvatarFile(null)
            // The sheet hide is launched separately, so the navigation below does not wait for it.
            // invokeOnCompletion clears showBottomSheet even if hide is cancelled.
            if (activity.coroutineScope != null && activity.sheetState != null) {
                activity.coroutineScope.launch {
                    activity.sheetState.hide()
                }.invokeOnCompletion {
                    activity.showBottomSheet.value = false
                    // When options were showing, the assign-devices sheet opens only after this
                    // sheet has closed, and the confirm-dialog flag is set first.
                    if (activity.showOptions.value) {
                        activity.showOptions.value = false
                        activity.coroutineScope.launch {
                            activity.showConfirmDialog.value = true
                            activity.sheetStateForAssignDevices.show()
                        }
                    }
                }
            }
            if (activity.profileListState.value.isDashboardAvailable())
                activity.peopleViewModelOf.showDashboard()
            else
                activity.peopleViewModelOf.showPeopleList()
            activity.personViewModelOf.resetStates()
        }
        }

        else -> {
            activity.showProgress.value = false
            activity.showMessage.value = false
        }
    }
}
}
