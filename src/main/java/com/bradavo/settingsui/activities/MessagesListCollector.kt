package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of the router apps load: tracked as loading while it runs; an error shows the error dialog. */
internal class MessagesListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("routerApps", value)
        when (value) {
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
