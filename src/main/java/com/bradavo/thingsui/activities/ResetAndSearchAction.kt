/*
 * Hides the dialog, then reruns a search through thingsViewModel with the activity's current
 * search text.
 */
package com.bradavo.thingsui.activities

internal class ResetAndSearchAction(
    private val activity: ThingsDetailsActivity
) : () -> Unit {

    override fun invoke() {
        activity.showDialog.value = false
        activity.thingsViewModel.search(activity.searchText.value)
    }
}
