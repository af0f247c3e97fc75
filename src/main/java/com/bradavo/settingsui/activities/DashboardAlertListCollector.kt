package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.DashboardApplicationResponse

/** The result of the router app ids load: tracked as loading while it runs; an error shows the error dialog. */
internal class DashboardAlertListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("appIds", value)
        when (value) {
            is Result.Success<*> -> activity.onApplicationIdsLoaded(value.data as? DashboardApplicationResponse)
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
