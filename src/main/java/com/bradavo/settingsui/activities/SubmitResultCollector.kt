/*
 * Maps each emitted Result onto the activity's loading, error and message states, and on success
 * clears the loading flag before notifying the view model that the request finished.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class SubmitResultCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showDialogState.value = false
                activity.settingsViewModel.onRequestCompleted()
            }
            is Result.Error -> {
                activity.showDialogState.value = false
                activity.emailState.value = activity.mapGenericError(value.errorType, value.errorDesc)
                activity.errorVisible.value = true
            }
            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                // Any other Result subtype hides both the loader and the error.
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
