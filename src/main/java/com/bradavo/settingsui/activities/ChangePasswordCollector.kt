package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of the account update: tracked as loading while it runs; an error shows the error dialog. */
internal class ChangePasswordCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("account", value)
        when (value) {
            is Result.Success<*> -> activity.onAccountSaved()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
