/*
 * Hides the dialog and triggers the activity's reload, the same steps as the reload action.
 */
package com.bradavo.thingsui.activities

internal class ResetAndRetryAction(
    private val activity: ThingsDetailsActivity
) : () -> Unit {

    override fun invoke() {
        activity.showDialog.value = false
        activity.reload()
    }
}
