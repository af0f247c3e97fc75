/*
 * Turns each emitted Result into the activity's loader, error and message states; a success only
 * tells the view model the request completed, leaving UI flags untouched.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ActionResultCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> activity.settingsViewModel.onRequestCompleted()
            is Result.Error -> {
                activity.showDialogState.value = false
                // Error text comes from mapGenericError and is set before the error is made
                // visible.
                activity.emailState.value = activity.mapGenericError(value.errorType, value.errorDesc)
                activity.errorVisible.value = true
            }
            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
