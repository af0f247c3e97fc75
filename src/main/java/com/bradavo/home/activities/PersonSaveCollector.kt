/*
 * Applies each Result from a persona-save request to activity state, with the same Error, Loading
 * and fallback handling as DeviceResultCollector. On Success it reports an event tagged with the
 * current avatar mode. It then always clears the form, deselects, launches the sheet-state call
 * and refreshes preferences by user type.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result
import app.resources.ResourceIds2

class PersonSaveCollector(private val activity: HomeActivity) : FlowCollector<Result<Any?>> {
    override suspend fun emit(value: Result<Any?>) {
        handleResult(value)
    }

    private fun handleResult(result: Result<Any?>) = when (result) {
        is Result.Success -> {
            activity.trackPendoEventWithProperties(
                activity.getString(ResourceIds2.personaSavedEvent),
                mapOf(activity.getString(ResourceIds2.avatarTypeProperty) to when (activity.getAvatarMode()) {
                    HomeActivity.AvatarMode.AVATAR -> "Avatar"
                    HomeActivity.AvatarMode.PHOTO -> "Photo"
                    HomeActivity.AvatarMode.EMPTY -> ""
                })
            )
            activity.getQrDialogState().value = false
            activity.getPhotoViewModel()
                .setProfile(activity.getPhotoViewModel().getProfile().copy(name = "", avatar = ""))
            activity.getPhotoViewModel().setAvatarFile(null)
            activity.getSelectedIndex().setIndex(-1)
            if (activity.getScope() != null && activity.getSheetStateAddPerson() != null) {
                // Unlike DeviceResultCollector, the completion handler here does nothing, so
                // loading and notification state are left as they are. Refresh and resetStates run
                // without waiting for the launched call.
                activity.getScope()!!.launch {

                        activity.getSheetStateAddPerson()!!.j()


                }
                .invokeOnCompletion { }
            }

            if (activity.getUserState().value.isPrimaryUser()) {
                activity.getPreferencesService().refreshForPrimaryUser()
            } else {
                activity.getPreferencesService().refreshForUser()
            }
            activity.getPhotoViewModel().resetStates()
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
