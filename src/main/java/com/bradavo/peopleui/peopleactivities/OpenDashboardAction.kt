package com.bradavo.peopleui.peopleactivities

import app.dashboard.ApiEndpoint
import resources.StringRes

/**
 * Shows the sheet, displays a message and navigates to the dashboard.
 */
class OpenDashboardAction(private val activity: ExperienceIQActivity) {
    /**
     * Steps run in order: adapter, pending flag, sheet, message, then navigation to the dashboard
     * path last.
     */
    suspend fun load() {
        activity.apply {
            pagingAdapter()
            requestPending.value = true
            sheetState.o()
            showMessage(getString(StringRes.dashboardMessage))
            openDashboard(ApiEndpoint.MapV2MobileUiDashboard.path)
        }
    }
}
