/*
 * Mirrors the activity's dialog and error state from a generic Result. Success and any unknown
 * variant hide the dialog. Loading shows it. Errors show a message from mapGenericError.
 */
package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes result state transitions for the activity.
 */
class ResultStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResultState(value)
    }

    private suspend fun handleResultState(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> activity.getShowDialogState().value = false
            is Result.Error -> {
                activity.getShowDialogState().value = false
                // The message is written before the error flag turns on, so the label already
                // holds the new text when it becomes visible.
                activity.getEmailState().value = activity.mapGenericError(value.errorType, value.errorDesc)
                activity.getErrorVisible().value = true
            }
            is Result.Loading -> activity.getShowDialogState().value = true
            else -> {
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = false
            }
        }
    }
}
