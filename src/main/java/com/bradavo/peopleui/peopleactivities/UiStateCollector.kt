/*
 * Collects Result values and turns each one into updates on the activity's shared state. Success
 * logs a person-added event tagged with the image mode, blanks the stored credentials, drives the
 * add-people sheet when it is set up, then reloads the dashboard or the people list. Other results
 * only adjust the deleting and uploading flags, and Error also sets the error message.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import resources.StringRes
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class UiStateCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleUiState(value)
    }

    private suspend fun handleUiState(uiState: Result<*>) {
        when (uiState) {
            is Result.Success -> {
                // The when must cover every ImageMode, so adding a constant breaks the build here;
                // EMPTY sends an empty property value.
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

                // Blanks the email and password in the login data after the person is saved,
                // keeping its other fields.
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
                // If either property is missing, the sheet step and the pending assign sheet are
                // both skipped, and assignLoading is left unchanged.
                if (sheetReady) {
                    activity.coroutineScope.launch {
                        activity.sheetStateForAddPeople.j()
                    }.invokeOnCompletion {
                        // This completion handler runs once the launched job ends, normally or by
                        // cancellation, so assignLoading is cleared either way.
                        activity.assignLoading.value = false
                        if (activity.pendingAssignSheet.value) {
                            // The flag is cleared before relaunching so that each request opens
                            // the assign-devices sheet only once.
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
                // Any other Result resets both flags.
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
