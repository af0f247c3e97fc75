package com.bradavo.thingsui.activities

import resources.StringRes

internal class ValidateAndNavigateAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showErrorDialogState.value = false
        // Retries directly when the profile name is empty or equals the new name, otherwise asks
        // first. Null details or profile throw NullPointerException.
        if (activity.uiState.value.thingsDeviceDetails?.profile?.name!!.isEmpty()
            || activity.uiState.value.thingsDeviceDetails?.profile?.name!! == activity.uiState.value.newPeoplePlaceName) {
            activity.retryConnect()
        } else {
            val peopleErrorMessage = activity.getString(
                StringRes.profileChangeMessage,
                activity.uiState.value.thingsDeviceDetails?.name,
                activity.uiState.value.thingsDeviceDetails?.profile?.name,
                activity.uiState.value.newPeoplePlaceName
            )
            activity.showConfirmDialogState.value = true
            activity.errorMessageState.value = peopleErrorMessage
            activity.setDismissAction(DismissAndNavigateAction(activity))
        }
    }
}
