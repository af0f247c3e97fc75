package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import com.bradavo.home.model.DashboardResponseModel

/** The result of the dashboard load: tracked as loading while it runs; an error shows the error dialog. */
internal class DashboardListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("dashboard", value)
        when (value) {
            is Result.Success<*> -> activity.onDashboardLoaded(value.data as? DashboardResponseModel)
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
