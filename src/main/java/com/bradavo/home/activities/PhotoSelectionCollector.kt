/*
 * Collects results of a photo selection request and maps each state onto the activity's flags.
 * Success logs the avatar mode and resets the add-person form. It hides the add-person sheet and,
 * once that finishes, clears loading and opens the assign-devices sheet if notificationState was
 * raised, repeating AssignDevicesOpenDismissHandler's steps inline. It then updates the preference
 * picked by the dashboard model. Error, Loading and other states are handled the same way as in
 * HomeActivityUpdateCollector.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.resources.ResourceIds2
import app.uimodel.DashboardUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class PhotoSelectionCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<Nothing?>> {
    override suspend fun emit(value: Result<Nothing?>) {
        handleUiState(value)
    }

    private suspend fun handleUiState(state: Result<Nothing?>) {
        when (state) {
            is Result.Success -> {
                activity.trackPendoEventWithProperties(
                    activity.getString(ResourceIds2.resIdLowerQ3),
                    mapOf(activity.getString(ResourceIds2.resIdUpperB6)
                        to when (activity.selectedAvatarMode()) {
                            HomeActivity.AvatarMode.AVATAR -> "Avatar"
                            HomeActivity.AvatarMode.PHOTO -> "Photo"
                            HomeActivity.AvatarMode.EMPTY -> ""
                        }
                    )
                )
                activity.qrDialogState.value = false
                // A null profile makes the !! throw here.
                activity.photoViewModel.profile =
                    activity.photoViewModel.profile?.copy(name = "", phone = "")!!
                activity.photoViewModel.avatarFile = null
                activity.selectedIndex.set(-1)
                // If either property is unset, the completion block below never runs, so
                // loadingState is not cleared here.
                if (isInitialized { activity.coroutineScope } && isInitialized { activity.sheetStateAddPerson }) {
                    activity.coroutineScope.launch { activity.sheetStateAddPerson.hide() }.invokeOnCompletion {
                        // invokeOnCompletion runs this whether the hide coroutine completed or was
                        // cancelled.
                        activity.loadingState.value = false
                        if (activity.notificationState.value) {
                            activity.notificationState.value = false
                            activity.coroutineScope.launch {
                                activity.assignDevicesSheetVisible.value = true
                                activity.sheetStateForAssignDevices.show()
                            }

                        }
                    }
                }
                // The cast throws if userState is not a DashboardUiModel.
                if ((activity.userState.value as DashboardUiModel).usesSecondaryPreference()) {
                    activity.preferencesService.updateSecondaryPreference()
                } else {
                    activity.preferencesService.updatePrimaryPreference()
                }
                // Here resetStates runs after the preference update, whereas
                // HomeActivityUpdateCollector runs it before.
                activity.photoViewModel.resetStates()
            }
            is Result.Error -> {
                activity.qrDialogState.value = false
                activity.subtitleText.value = activity.translateServerError(state.errorType, state.errorDesc)
                activity.signInState.value = true
            }
            is Result.Loading -> {
                activity.qrDialogState.value = true
            }
            else -> {
                activity.qrDialogState.value = false
                activity.signInState.value = false
            }
        }
    }

    // coroutineScope and sheetStateAddPerson are lateinit and may not be set yet
    private fun isInitialized(read: () -> Any): Boolean =
        try {
            // An unset lateinit throws on read, and that exception becomes false.
            read()
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

}
