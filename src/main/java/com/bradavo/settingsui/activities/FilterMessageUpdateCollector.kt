package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of an app uninstall from the router: tracked as loading while it runs; an error shows the error dialog. */
internal class FilterMessageUpdateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("uninstall", value)
        when (value) {
            is Result.Success<*> -> activity.onServiceChanged()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
