/*
 * Hides the error dialog, then decides whether saving the profile needs confirmation. If the
 * device's current profile name is empty or matches newPeoplePlaceName, it saves profileNameState
 * right away via addPeopleToParentControl. Otherwise it shows the confirm dialog with a formatted
 * change message and registers DismissAndSaveAction, which performs the same save when the dialog
 * is dismissed.
 */
package com.bradavo.thingsui.activities

import resources.StringRes

internal class ValidateAndSaveAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showErrorDialogState.value = false
        // The !! throws if the device details or their profile name are null. For example, current
        // "A" and new "A" saves without asking.
        if (activity.getUiState().value.thingsDeviceDetails?.profile?.name!!.isEmpty()
            || activity.getUiState().value.thingsDeviceDetails?.profile?.name!! == activity.getUiState().value.newPeoplePlaceName) {
            activity.viewModelOf().addPeopleToParentControl(activity.profileNameState.value)
        } else {
            // The format arguments are the device name, the current profile name and the new name.
            val peopleErrorMessage = activity.getString(
                StringRes.profileChangeMessage,
                activity.getUiState().value.thingsDeviceDetails?.name,
                activity.getUiState().value.thingsDeviceDetails?.profile?.name,
                activity.getUiState().value.newPeoplePlaceName
            )
            activity.showConfirmDialogState.value = true
            activity.errorMessageState.value = peopleErrorMessage
            activity.setDismissAction(DismissAndSaveAction(activity))
        }
    }
}
