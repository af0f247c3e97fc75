/*
 * Turns each Result from a persona-add request into activity UI state. Loading raises the QR
 * dialog flag, and Error lowers it, shows a translated server message and sets the sign-in flag.
 * Success reports an event and stores the new persona id as the chat profile id. It then either
 * uploads a pending avatar or resets the add-person form. The reset hides the sheet in the
 * activity scope and passes completion to SheetHideCallback.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import people.model.AddedPersonaModelResponse
import app.network.error.Result
import app.resources.ResourceIds2

class DeviceResultCollector(private val activity: HomeActivity) : FlowCollector<Result<AddedPersonaModelResponse?>> {
    override suspend fun emit(value: Result<AddedPersonaModelResponse?>) {
        handleResult(value)
    }

    private fun handleResult(result: Result<AddedPersonaModelResponse?>) = when (result) {
        is Result.Success -> {
            activity.trackPendoEventWithProperties(
                activity.getString(ResourceIds2.personaAddedEvent),
                mapOf(activity.getString(ResourceIds2.personaAddedProperty) to activity.getString(ResourceIds2.personaAddedValue))
            )
            activity.getQrDialogState().value = false
            activity.getChatState().setProfileId(result.data?.getPersonaId() ?: "")
            // With an avatar file pending, only the upload runs. The form reset, sheet hide,
            // preference refresh and resetStates in the else branch are all skipped.
            if (activity.getPhotoViewModel().getAvatarFile() != null) {
                activity.getPhotoViewModel().getAvatarFile()?.let {
                    activity.getPhotoViewModel().uploadPersonaAvatar(it, result.data?.getPersonaId() ?: "")
                }
            } else {
                activity.getSelectedIndex().setIndex(-1)
                activity.getPhotoViewModel().setProfile(activity.getPhotoViewModel().getProfile().copy(name = "", avatar = ""))
                activity.getPhotoViewModel().setAvatarFile(null)
                // Checked here because hideAddPersonSheet needs the sheet state.
                if (activity.getScope() != null && activity.getSheetStateAddPerson() != null) {
                    // launch returns without waiting, so the preference refresh and resetStates
                    // below run before the sheet finishes hiding. SheetHideCallback runs once the
                    // job completes, whether normally, cancelled or failed.
                    activity.getScope()!!.launch {

                        activity.hideAddPersonSheet()

                    }.invokeOnCompletion(SheetHideCallback(activity))
                }

                if (activity.getUserState().value.isPrimaryUser()) {
                    activity.getPreferencesService().refreshForPrimaryUser()
                } else {
                    activity.getPreferencesService().refreshForUser()
                }
                activity.getPhotoViewModel().resetStates()
            }
        }
        is Result.Error -> {
            activity.getQrDialogState().value = false
            activity.getSubtitleText().value = HomeActivity.translateServerError(activity, result.errorType, result.errorDesc)
            activity.getSignInState().value = true
        }
        is Result.Loading -> {
            activity.getQrDialogState().value = true
        }
        else -> {
            activity.getQrDialogState().value = false
            activity.getSignInState().value = false
        }
    }
}
