package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** The result of the admin invite: tracked as loading while it runs; an error shows the error dialog. */
internal class BannerStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("addAdmin", value)
        when (value) {
            is Result.Success<*> -> activity.onAdminAdded()
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
