/*
 * Handles each Result of an add-person submission. On Success it logs an analytics event and
 * records the new profile id for devices. It then either uploads the chosen avatar for that id or,
 * with no avatar, clears photo data, hides the sheet and reloads the people list. Error shows a
 * mapped message, Loading shows progress, and anything else hides both.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringRes
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.AddPeopleModelResponse
import app.network.error.Result

class SubmitResultCollector(private val activity: PeopleActivity) :
    FlowCollector<Result<AddPeopleModelResponse>> {

    override suspend fun emit(value: Result<AddPeopleModelResponse>) {
        handleResult(value)
    }

    private suspend fun handleResult(result: Result<AddPeopleModelResponse>) {
        when (result) {
            is Result.Success -> {
                activity.trackPendoEventWithProperties(
                    activity.getString(StringRes.profileAddedEvent),
                    mapOf(activity.getString(StringRes.profileAddedPropertyKey) to activity.getString(StringRes.profileAddedPropertyValue))
                )
                activity.showProgress.value = false
                // A missing response or profile id becomes an empty string, and that same value
                // goes both to the devices view model and to the avatar upload.
                activity.devicesViewModelOf.setProfileId(result.data?.profileId ?: "")
                val addedProfileId = result.data?.profileId ?: ""
                // With an avatar chosen, only the upload runs; the photo reset, sheet hide and
                // list reload happen only in the else branch.
                if (activity.personViewModelOf.getAvatarFile() != null) {
                    val avatarFile = activity.personViewModelOf.getAvatarFile()
                    // The second check reads the file into a local so it smart-casts to non-null.
                    if (avatarFile != null) {
                        activity.personViewModelOf.uploadParentAvatar(
                            avatarFile = avatarFile,
                            profileId = addedProfileId
                        )
                    }
                } else activity.personViewModelOf.run {
                    setProfile(getProfile().copy(photoUrl = "", photoPath = ""))
                    setAvatarFile(null)
                    activity.selectedFilterIndexState.i(-1)
                    // The lateinit scope and sheet state may not be set yet
                    val sheetReady = try {
                        // If either lateinit is unset, the hide and its callback are skipped, but
                        // the reload below still runs.
                        activity.coroutineScope
                        activity.sheetState
                        true
                    } catch (e: UninitializedPropertyAccessException) {
                        false
                    }
                    if (sheetReady) {
                        // AssignSheetCompletionCallback runs once this job ends, even if it was
                        // cancelled, and may reopen the assign-devices sheet.
                        activity.coroutineScope.launch {
                            SheetHideAfterSubmitCoroutine(activity).run()
                        }.invokeOnCompletion(AssignSheetCompletionCallback(activity))
                    }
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
                // The message is shown even when the mapped text is empty, unlike the empty check
                // in the list-load collector.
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
