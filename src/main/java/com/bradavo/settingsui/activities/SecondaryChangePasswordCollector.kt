package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of the admin re-invite: tracked as loading while it runs; an error shows the error dialog. */
internal class SecondaryChangePasswordCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("reinvite", value)
        when (value) {
            is Result.Success<*> -> activity.onAdminReinvited()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
