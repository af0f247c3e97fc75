/*
 * Maps each collected Result onto the activity's shared state. Success sends a person-added event
 * carrying the image mode, wipes the saved credentials, drives the add-people sheet once it
 * exists, then refreshes the dashboard or the people list. Error, Loading and any other result
 * only change the deleting and uploading flags, and Error also stores a mapped message.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import resources.StringRes
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class UiStateCopyCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleUiState(value)
    }

    private suspend fun handleUiState(uiState: Result<*>) {
        when (uiState) {
            is Result.Success -> {
                // The when expression has to list every ImageMode, so a new constant fails to
                // compile here; EMPTY reports an empty value.
                val imageModeValue = when (activity.imageMode) {
                    ExperienceIQActivity.ImageMode.AVATAR -> "Avatar"
                    ExperienceIQActivity.ImageMode.PHOTO -> "Photo"
                    ExperienceIQActivity.ImageMode.EMPTY -> ""
                }
                activity.trackPendoEventWithProperties(
                    activity.getString(StringRes.personAddedEvent),
                    mapOf(activity.getString(StringRes.imageModeProperty) to imageModeValue)
                )
                activity.deleting.value = false

                // Clears the email and password in the current login data and leaves its other
                // fields as copied.
                activity.authViewModel.updateLoginData(
                    activity.authViewModel.currentLoginData().copy(
                        email = "",
                        password = ""
                    )
                )
                activity.authViewModel.updatePassword(null)

                activity.pagerState.i(-1)

                // coroutineScope and sheetStateForAddPeople are lateinit and may not be set up yet
                val sheetReady = try {
                    activity.coroutineScope
                    activity.sheetStateForAddPeople
                    true
                } catch (e: UninitializedPropertyAccessException) {
                    false
                }
                // When either property is unset, both the sheet step and the deferred assign sheet
                // are skipped, and assignLoading keeps its value.
                if (sheetReady) {
                    activity.coroutineScope.launch {
                        activity.sheetStateForAddPeople.j()
                    }.invokeOnCompletion {
                        // This handler fires when the launched job finishes, whether it completes
                        // or is cancelled, so assignLoading always drops back to false here.
                        activity.assignLoading.value = false
                        if (activity.pendingAssignSheet.value) {
                            // The flag is reset before the launch so the assign-devices sheet
                            // opens once for each request.
                            activity.pendingAssignSheet.value = false
                            activity.coroutineScope.launch {
                                activity.datePickerShown.value = true
                                activity.sheetStateForAssignDevices.o()
                            }
                        }
                    }
                }

                activity.authViewModel.resetForm()

                if (activity.peopleListState.value.isDashboardAvailable()) {
                    activity.peopleDashboardViewModel.loadDashboard()
                } else {
                    activity.peopleDashboardViewModel.loadPeopleList()
                }
            }

            is Result.Error -> {
                activity.deleting.value = false
                activity.errorMessage.value = activity.mapLoginError(uiState.errorType, uiState.errorDesc)
                activity.uploading.value = true
            }

            is Result.Loading -> {
                activity.deleting.value = true
            }

            else -> {
                // Any other Result clears both flags.
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
