/*
 * Turns each network result of a pc save into screen state. Loading shows the progress indicator.
 * Error hides it and shows the activity's error message in the dialog. Success hides progress,
 * then either starts an avatar upload or shows the success message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import network.NetworkResult
import resources.PeopleStrings

class PcSaveCollector(private val activity: EditPeopleActivity) : FlowCollector<NetworkResult<*>> {
    override suspend fun emit(value: NetworkResult<*>) {
        when (value) {
            is NetworkResult.Success -> {
                activity.getProgressVisible().value = false
                val file = activity.getViewModelOf().getAvatarFile()
                // When the view model holds an avatar file, no message or dialog is shown here,
                // and control passes to uploadPcAvatar.
                if (file != null) {
                    activity.getViewModelOf().uploadPcAvatar(file)
                } else {
                    activity.getInfoMessage().value = activity.getString(PeopleStrings.successMessage)
                    // The back action is set before the dialog becomes visible, so the action in
                    // place at that moment navigates back.
                    activity.setPrimaryAction(PcSaveBackAction(activity))
                    activity.getDeleteDialogVisible().value = true
                }
            }

            is NetworkResult.Error -> {
                activity.getProgressVisible().value = false
                activity.getInfoMessage().value = activity.getErrorMessage(
                    value.errorType,
                    value.errorDesc
                )
                activity.getDeleteDialogVisible().value = true
            }

            is NetworkResult.Loading -> {
                activity.getProgressVisible().value = true
            }

            else -> {
                // Any other result hides both the progress indicator and the dialog.
                activity.getProgressVisible().value = false
                activity.getDeleteDialogVisible().value = false
            }
        }
    }
}
