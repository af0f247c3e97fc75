/*
 * Hides the confirmation dialog, then passes the current profile name to the view model's
 * addPeopleToParentControl.
 */
package com.bradavo.thingsui.activities

internal class DismissAndRestoreAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showConfirmDialogState.value = false
        activity.viewModelOf().addPeopleToParentControl(activity.profileNameState.value)
    }
}
