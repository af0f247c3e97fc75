/*
 * Feeds each emitted Result into activity state: success stores settings in uiState, errors show a
 * mapped message, loading shows the dialog, and other states clear both flags.
 */
package com.bradavo.settingsui.activities

import common.R
import kotlinx.coroutines.flow.FlowCollector
import model.SettingsData
import app.network.error.Result

/**
 * Stores the received data in the UI state and optionally shows a toast.
 */
internal class SettingsDataCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showDialogState.value = false
                // copy replaces only settingsData and keeps the rest of uiState; the data must be
                // a non-null SettingsData or the cast throws.
                activity.uiState.value = activity.uiState.value.copy(settingsData = value.data as SettingsData)
                if (value.showMessage) {
                    activity.showToast(activity.getString(R.string.success_message))
                }
            }
            is Result.Error -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = true
                activity.emailState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                // Any remaining Result subtype hides both the loader and the error.
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
