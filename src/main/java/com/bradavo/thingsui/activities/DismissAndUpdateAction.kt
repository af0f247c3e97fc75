/*
 * Hides the confirmation dialog and asks the view model to add the shown device to the place held
 * in placeNameState.
 */
package com.bradavo.thingsui.activities

internal class DismissAndUpdateAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showConfirmDialogState.value = false
        // The device details and their deviceId must be present, or the !! throws after the dialog
        // is already hidden.
        activity.viewModelOf().addDeviceToPlace(activity.placeNameState.value, activity.getUiState().value.thingsDeviceDetails?.deviceId!!)
    }
}
