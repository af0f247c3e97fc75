/*
 * Clears the confirmation dialog flag, then calls the activity's retryConnect.
 */
package com.bradavo.thingsui.activities

internal class DismissAndNavigateAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showConfirmDialogState.value = false
        activity.retryConnect()
    }
}
