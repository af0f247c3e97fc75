/*
 * Collects results of an add-person request and maps each state onto the activity's dialog, error
 * and sheet flags. On success it records the new profileId and either uploads a pending avatar or
 * resets the add-person form. The reset path hides the add-person sheet, with
 * AddPersonDismissHandler running afterwards, and updates the preference chosen by the dashboard
 * model. Errors show a translated server message, and Loading shows the dialog.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.resources.ResourceIds2
import app.uimodel.DashboardUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.AddPeopleModelResponse

class HomeActivityUpdateCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<AddPeopleModelResponse>> {
    override suspend fun emit(value: Result<AddPeopleModelResponse>) {
        handleUpdateUiState(value)
    }

    private suspend fun handleUpdateUiState(state: Result<AddPeopleModelResponse>) {
        when (state) {
            is Result.Success -> {
                activity.trackPendoEventWithProperties(
                    activity.getString(ResourceIds2.resIdLowerP3),
                    mapOf(activity.getString(ResourceIds2.resIdUpperB5) to activity.getString(ResourceIds2.resIdUpperV1))
                )

                activity.qrDialogState.value = false
                // Update stationViewModel profileId when API call succeeds
                activity.chatState.profileId = state.data?.profileId ?: ""
                // With an avatar pending, only the upload runs, and the form reset, sheet hiding
                // and preference update below are skipped.
                if (activity.photoViewModel.avatarFile != null) {
                    activity.photoViewModel.avatarFile?.let { file ->
                        // Pass the profileId to uploadParentAvatar
                        activity.photoViewModel.uploadParentAvatar(
                            file,
                            profileId = state.data?.profileId ?: ""
                        )
                    }
                } else {
                    // profile must be non-null here, because a null profile makes copy yield null
                    // and the !! then throws.
                    activity.photoViewModel.profile = activity.photoViewModel.profile?.copy(name = "", phone = "")!!
                    activity.photoViewModel.avatarFile = null
                    activity.selectedIndex.set(-1)

                    // Both lateinit reads are probed first; if either is unset, the sheet is left
                    // as it is and the dismiss handler never runs.
                    if (isInitialized { activity.coroutineScope } && isInitialized { activity.sheetStateAddPerson }) {
                        activity.coroutineScope.launch { activity.sheetStateAddPerson.hide() }
                            .invokeOnCompletion(AddPersonDismissHandler(activity))
                    }

                    activity.photoViewModel.resetStates()
                    // The cast throws ClassCastException if userState holds anything other than a
                    // DashboardUiModel.
                    if ((activity.userState.value as DashboardUiModel).usesSecondaryPreference()) {
                        activity.preferencesService.updateSecondaryPreference()
                    } else {
                        activity.preferencesService.updatePrimaryPreference()
                    }
                }
            }
            is Result.Error -> {
                activity.qrDialogState.value = false
                // The form and sheet are left untouched on error.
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
            // Reading an unset lateinit throws UninitializedPropertyAccessException, which is
            // turned into false.
            read()
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

}
