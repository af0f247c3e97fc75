/*
 * Hides the error dialog, then compares the device's current profile name with newPeoplePlaceName.
 * If the current name is empty or already equal, it retries the connection at once. Otherwise it
 * shows the confirm dialog with a formatted change message and registers DismissAndNavigateAction,
 * which retries the connection when the dialog is dismissed.
 */
package com.bradavo.thingsui.activities

import resources.StringRes

internal class ValidateAndNavigateAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showErrorDialogState.value = false
        // The !! throws when the device details or their profile name are null. For example, a
        // current name of "" skips the dialog.
        if (activity.getUiState().value.thingsDeviceDetails?.profile?.name!!.isEmpty()
            || activity.getUiState().value.thingsDeviceDetails?.profile?.name!! == activity.getUiState().value.newPeoplePlaceName) {
            activity.retryConnect()
        } else {
            // The message is formatted with the device name, the old profile name and the new
            // name, in that order.
            val peopleErrorMessage = activity.getString(
                StringRes.profileChangeMessage,
                activity.getUiState().value.thingsDeviceDetails?.name,
                activity.getUiState().value.thingsDeviceDetails?.profile?.name,
                activity.getUiState().value.newPeoplePlaceName
            )
            activity.showConfirmDialogState.value = true
            activity.errorMessageState.value = peopleErrorMessage
            activity.setDismissAction(DismissAndNavigateAction(activity))
        }
    }
}
