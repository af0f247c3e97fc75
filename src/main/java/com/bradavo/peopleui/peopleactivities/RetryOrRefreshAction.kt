/*
 * Reloads whichever list uiState selects, then closes the info dialog on both branches.
 */
package com.bradavo.peopleui.peopleactivities

internal class RetryOrRefreshAction(private val activity: EditPeopleActivity) : () -> Unit {
    override fun invoke() {
        if (activity.uiState.value.shouldUseStationList()) {
            // clearStationList runs only on the station-list branch, before the new fetch.
            activity.viewModel.clearStationList()
            activity.viewModel.fetchStationList()
        } else {
            activity.viewModel.fetchPersonaStationList()
        }
        activity.deleteDialogVisible.value = false
    }
}
