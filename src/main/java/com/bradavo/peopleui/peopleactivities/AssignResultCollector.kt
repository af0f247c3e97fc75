/*
 * Turns each Result of an avatar-assignment flow into changes on the owning PeopleActivity.
 * Loading shows progress. Error hides progress and shows a mapped message. Success records an
 * event, clears the form, closes the sheet and navigates. The class keeps no state of its own.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import resources.StringRes

class AssignResultCollector(private val activity: PeopleActivity) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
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
                // This when is used as an expression with no else branch, so it must cover every
                // ImageSource value. Adding a new value will not compile until it is mapped here.
                val source=when(activity.imageSource)
                {
                    PeopleActivity.ImageSource.PHOTO->"Photo"
                    PeopleActivity.ImageSource.AVATAR->"Avatar"
                    PeopleActivity.ImageSource.EMPTY->""

                }
                activity.trackPendoEventWithProperties(activity.getString(StringRes.eventAvatarUpdated), mapOf(
                    Pair(activity.getString(StringRes.propertyImageSource),source)))
                activity.showProgress.value = false
                activity.personViewModelOf.setProfile(
                    activity.personViewModelOf.profile.copy(
                        name = "", description = ""
                    )
                )
                activity.personViewModelOf.setAvatarFile(null)
                activity.selectedFilterIndexState.value=-1
                // The hide runs in its own coroutine, so the navigation below happens at once
                // rather than after the sheet closes. If either field is null, the sheet is left
                // as it is.
                if (activity.coroutineScope != null && activity.sheetState != null) {
                    activity.coroutineScope.launch {
                        activity.sheetState.hide()
                    }.invokeOnCompletion {
                        activity.showBottomSheet.value = false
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

            else -> {
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }

    }

}
