package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import settings.model.SupportModel

/** The result of the support info load: tracked as loading while it runs; an error shows the error dialog. */
internal class SettingsTermsListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("support", value)
        when (value) {
            is Result.Success<*> -> activity.onSupportLoaded(value.data as? SupportModel)
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
