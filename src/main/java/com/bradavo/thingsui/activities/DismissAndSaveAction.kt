/*
 * Hides the confirmation dialog, then saves the current profile name through
 * addPeopleToParentControl.
 */
package com.bradavo.thingsui.activities

internal class DismissAndSaveAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showConfirmDialogState.value = false
        activity.viewModelOf().addPeopleToParentControl(activity.profileNameState.value)
    }
}
