/*
 * Collects a flow of Result values and mirrors each one into the activity's UI state. Loading
 * turns progress on. Error turns it off and shows a message mapped from the error type and
 * description. Success records a photo-change analytics event, clears the profile's photo fields
 * and avatar file, hides the sheet if it exists, reloads the people list and resets states. Any
 * other result hides both progress and message.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringRes
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result

class ErrorResultCollector(private val activity: PeopleActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    private suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // EMPTY maps to an empty string, so the event is still sent with a blank photo
                // type.
                val photoType = when (activity.getImageSource()) {
                    PeopleActivity.ImageSource.AVATAR -> "Avatar"
                    PeopleActivity.ImageSource.PHOTO -> "Photo"
                    PeopleActivity.ImageSource.EMPTY -> ""
                }
                activity.trackPendoEventWithProperties(
                    activity.getString(StringRes.photoChangedEvent),
                    mapOf(activity.getString(StringRes.photoTypePropertyKey) to photoType)
                )
                activity.showProgress.value = false
                activity.personViewModelOf.run {
                    setProfile(getProfile().copy(photoUrl = "", photoPath = ""))
                    setAvatarFile(null)
                    activity.selectedFilterIndexState.i(-1)
                    // The lateinit scope and sheet state may not be set yet
                    val sheetReady = try {
                        // Reading each property is the check itself, since an unset lateinit
                        // throws on access; the values are discarded.
                        activity.coroutineScope
                        activity.sheetState
                        true
                    } catch (e: UninitializedPropertyAccessException) {
                        false
                    }
                    if (sheetReady) {
                        // After the hide ends, AssignSheetErrorCallback clears the bottom-sheet
                        // flag and may reopen the assign sheet.
                        activity.coroutineScope.launch {
                            SheetHideAfterErrorCoroutine(activity).run()
                        }.invokeOnCompletion(AssignSheetErrorCallback(activity))
                    }
                    // The reload starts right after the launch returns, without waiting for the
                    // hide to finish, and runs even when the sheet was not ready.
                    if (activity.profileListState.value.isDashboardAvailable()) {
                        activity.peopleViewModelOf.loadDashboardProfiles()
                    } else {
                        activity.peopleViewModelOf.loadProfiles()
                    }
                    resetStates()
                }
            }

            is Result.Error -> {
                activity.showProgress.value = false
                activity.errorMessageState.value =
                    activity.mapLoginError(result.errorType, result.errorDesc)
                activity.showMessage.value = true
            }

            is Result.Loading -> {
                activity.showProgress.value = true
            }

            else -> {
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }

    }
}
