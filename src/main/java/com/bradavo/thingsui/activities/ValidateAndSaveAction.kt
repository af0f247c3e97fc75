package com.bradavo.thingsui.activities

import resources.StringRes

internal class ValidateAndSaveAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showErrorDialogState.value = false
        // Saves at once when the device's profile name is empty or equals the new name. Null
        // details or profile throw NullPointerException.
        if (activity.uiState.value.thingsDeviceDetails?.profile?.name!!.isEmpty()
            || activity.uiState.value.thingsDeviceDetails?.profile?.name!! == activity.uiState.value.newPeoplePlaceName) {
            activity.viewModelOf().addPeopleToParentControl(activity.profileNameState.value)
        } else {
            val peopleErrorMessage = activity.getString(
                StringRes.profileChangeMessage,
                activity.uiState.value.thingsDeviceDetails?.name,
                activity.uiState.value.thingsDeviceDetails?.profile?.name,
                activity.uiState.value.newPeoplePlaceName
            )
            activity.showConfirmDialogState.value = true
            activity.errorMessageState.value = peopleErrorMessage
            // Confirming the dialog then saves through DismissAndSaveAction.
            activity.setDismissAction(DismissAndSaveAction(activity))
        }
    }
}
