/*
 * Returns the activity to a blank form by emptying text held by the apps, search, profile and
 * language view models, re-enabling adding people and disabling device assignment. It then resets
 * the apps view model, shows a reset message and points the map at the dashboard path.
 */
package com.bradavo.peopleui.peopleactivities

import app.dashboard.ApiEndpoint
import resources.StringRes

class ResetFormCoroutine(
    private val activity: ExperienceIQActivity
) {
    suspend fun run() {
        activity.appsViewModel.updateAddDeviceName("")
        activity.appsViewModel.updateAddDeviceAddress("")
        activity.searchViewModel.updateSearchQuery("")
        activity.searchViewModel.updateDeviceAdded("")
        activity.profileViewModel.updatePendingProfile("")
        activity.languageViewModel.updatePage("")
        activity.tabState.i(0)
        // copy swaps only the named cached response for null and keeps the rest of each state.
        activity.restrictionState.value = activity.restrictionState.value.copy(restrictionsModel = null)
        activity.contentRestrictionState.value = activity.contentRestrictionState.value.copy(contentRestrictionModelResponse = null)
        activity.applicationState.value = activity.applicationState.value.copy(appSearchResponse = null, savedAppResponse = null)
        activity.projectState.value = activity.projectState.value.copy(webListResponse = null)
        activity.isAddPeopleEnabled.value = true
        activity.isAssignDevicesEnabled.value = false

        activity.appsViewModel.resetState()
        activity.sheetStateRestriction.o()
        activity.showMessage(activity.getString(StringRes.resetMessage))
        activity.setMapUrl(ApiEndpoint.MapV2MobileUiDashboard.path)
    }
}
