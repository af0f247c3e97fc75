/*
 * Submits the change for one item: it requests blocked stations, builds a request from uiState,
 * the item and ssoState, and then closes the confirm dialog.
 */
package com.bradavo.peopleui.peopleactivities

import app.model2.ThingsListItemModel

internal class SubmitChangesAction(private val activity: EditPeopleActivity, private val item: ThingsListItemModel) :
    () -> Unit {
    override fun invoke() {
        activity.viewModel.getBlockedStations()
        // Station-list mode sends the request to openCustomTab; persona mode sends it to
        // reloadSessionConfig.
        if (activity.uiState.value.shouldUseStationList()) {
            val request = activity.uiState.value.buildStationRequest(item, activity.viewModel.ssoState)
            activity.viewModel.openCustomTab(request)
        } else {
            val request = activity.uiState.value.buildPersonaStationRequest(item, activity.viewModel.ssoState)
            activity.viewModel.reloadSessionConfig(request)
        }
        activity.confirmDialogVisible.value = false
    }
}
