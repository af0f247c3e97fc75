package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of a secondary admin's removal: tracked as loading while it runs; an error shows the error dialog. */
internal class AccountTermsListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("removeAdmin", value)
        when (value) {
            is Result.Success<*> -> activity.onAdminRemoved()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
