/*
 * Collects a result whose success calls the activity's triggerSubmit. Success leaves the dialog
 * state as it is. Errors are turned into text by resolveTextFor rather than mapGenericError.
 */
package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes loading state transitions for triggering submit.
 */
class LoadingStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleLoadingState(value)
    }

    private suspend fun handleLoadingState(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> activity.triggerSubmit()
            is Result.Error -> {
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = true
                // The dialog and error flag are set before this text.
                activity.getEmailState().value = activity.resolveTextFor(value.errorType, value.errorDesc)
            }
            is Result.Loading -> activity.getShowDialogState().value = true
            else ->{
                // Variants outside Success, Error and Loading reset both flags.
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = false
            }
        }
    }
}
