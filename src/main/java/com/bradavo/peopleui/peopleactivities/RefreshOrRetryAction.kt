package com.bradavo.peopleui.peopleactivities

/**
 * Installed by ReloadStateCollector as the primary action after a successful update.
 */
internal class RefreshOrRetryAction(private val activity: EditPeopleActivity) : () -> Unit {
    override fun invoke() {
        // Station-list mode reloads the station list; otherwise the persona variant is used
        if (activity.uiState.value.shouldUseStationList()) {
            activity.viewModel.clearStationList()
            activity.viewModel.fetchStationList()
        } else {
            activity.viewModel.fetchPersonaStationList()
        }
        // ReloadStateCollector's info dialog closes on both branches once the call is issued.
        activity.deleteDialogVisible.value = false
    }
}
