package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import settings.model.AvatarResponse

/** The result of the avatar upload: tracked as loading while it runs; an error shows the error dialog. */
internal class ImageStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        activity.trackLoading("avatar", value)
        when (value) {
            is Result.Success<*> -> activity.onAvatarUploaded(value.data as? AvatarResponse)
            is Result.Error -> activity.showError(value)
            else -> {}
        }
    }
}
