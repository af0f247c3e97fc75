/*
 * Handles the results of saving a persona. On success, it reports a tracking event and records the
 * new persona id. If an avatar file is pending, it uploads the avatar for that id. Otherwise it
 * clears the draft profile, handles the add-people and assign-devices sheets, resets view model
 * state and navigates by dashboard availability. Errors use the login error mapping.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.AddedPersonaModelResponse
import resources.StringRes

class SaveResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<AddedPersonaModelResponse>> {

    override suspend fun emit(result: Result<AddedPersonaModelResponse>) {
        handleSaveResult(result)
    }

    private suspend fun handleSaveResult(result: Result<AddedPersonaModelResponse>) {
        when (result) {
            is Result.Success -> {
                activity.trackPendoEventWithProperties(
                    activity.getString(StringRes.SAVE_PERSONA_SUCCESS),
                    mapOf(Pair(
                        activity.getString(StringRes.PENDO_LABEL_AGENT),
                        activity.getString(StringRes.PENDO_VALUE_AGENT_ANDROID)
                    ))
                )

                activity.deleting.value = false
                // When the response data is null, the persona id is empty, and that empty id is
                // also what the avatar upload receives.
                activity.stationViewModel.setProfileId(result.data?.getPersonaId() ?: "")

                // The avatar path ends here; the profile reset, sheet handling and navigation
                // below run only when no avatar file is set.
                if (activity.parentControlViewModel.getAvatarFile() != null) {
                    val file: File? = activity.parentControlViewModel.getAvatarFile()
                    file?.let {
                        activity.parentControlViewModel.uploadPersonaAvatar(file, result.data?.getPersonaId() ?: "")
                    }
                } else {
                    activity.sortState.i(-1)
                    // Only firstName and personaId are blanked; the copy keeps every other profile
                    // field.
                    val currentProfile = activity.parentControlViewModel.getProfile().copy(
                        firstName = "",
                        personaId = ""
                    )
                    activity.parentControlViewModel.setProfile(currentProfile)
                    activity.parentControlViewModel.setAvatarFile(null)

                    // The scope and the add-people sheet state must both be non-null; if either is
                    // null, the sheet calls and the assignment-loading reset are skipped.
                    activity.coroutineScope?.let {
                        activity.sheetStateForAddPeople?.let {
                            activity.coroutineScope!!.launch {
                                activity.sheetStateForAddPeople!!.j()
                            }.invokeOnCompletion {
                                activity.assignmentLoading.value = false
                                if (activity.assignPendingState.value) {
                                    activity.assignPendingState.value = false
                                    activity.coroutineScope!!.launch {
                                        activity.datePickerShown.value = true
                                        activity.sheetStateForAssignDevices.o()
                                    }
                                }
                            }
                        }
                    }

                    // Runs right after the launch without waiting for the sheet job, so the reset
                    // and navigation can happen before that job finishes.
                    activity.parentControlViewModel.resetStates()
                    if (activity.peopleListState.value.isDashboardAvailable()) {
                        activity.navigator.onDashboardAvailable()
                    } else {
                        activity.navigator.onDashboardUnavailable()
                    }
                }
            }

            is Result.Error -> {
                activity.deleting.value = false
                activity.errorMessageState.value = activity.mapLoginError(result.errorType, result.errorDesc)
                activity.uploading.value = true
            }

            is Result.Loading -> {
                activity.deleting.value = true
            }

            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
