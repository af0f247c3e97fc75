/*
 * Asks the view model for blocked stations again, then closes the confirm dialog.
 */
package com.bradavo.peopleui.peopleactivities

internal class ResetStateAction(private val activity: EditPeopleActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.getBlockedStations()
        activity.confirmDialogVisible.value = false
    }
}
