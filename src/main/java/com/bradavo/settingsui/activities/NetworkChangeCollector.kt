package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.DashboardRouterMapModel

/** The result of the router map load: tracked as loading while it runs; an error shows the error dialog. */
internal class NetworkChangeCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("routerMap", value)
        when (value) {
            is Result.Success<*> -> (value.data as? DashboardRouterMapModel)?.let { activity.onRouterMapLoaded(it) }
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
