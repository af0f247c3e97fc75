package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of an app install on the router: tracked as loading while it runs; an error shows the error dialog. */
internal class MessagesUpdateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("install", value)
        when (value) {
            is Result.Success<*> -> activity.onServiceChanged()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
