package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import settings.model.AlertEnabledResponse

/** The result of the alert types load: tracked as loading while it runs; an error shows the error dialog. */
internal class SettingsAlertListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("alerts", value)
        when (value) {
            is Result.Success<*> -> activity.onAlertSettingsLoaded(value.data as? AlertEnabledResponse)
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
