package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of the alert reset to defaults: tracked as loading while it runs; an error shows the error dialog. */
internal class RestoreCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("reset", value)
        when (value) {
            is Result.Success<*> -> activity.onAlertsReset()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
