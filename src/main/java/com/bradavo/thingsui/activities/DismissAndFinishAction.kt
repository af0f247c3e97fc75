/*
 * Hides the confirmation dialog, then has the activity retry its connection.
 */
package com.bradavo.thingsui.activities

internal class DismissAndFinishAction(
    private val activity: ThingsEditActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showConfirmDialogState.value = false
        activity.retryConnect()
    }
}
