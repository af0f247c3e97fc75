package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result

/**
 * Collects results and updates UI state accordingly.
 */
internal class ResultCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    /**
     * handleResult does not suspend, so emit returns as soon as the UI state is written.
     */
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    /**
     * Processes the result.
     * Handles success, error, loading, and any other states.
     */
    private fun handleResult(result: Result<*>) {
        // Any state other than Success, Error or Loading hides both the loader and the error.
        when (result) {
            is Result.Success -> handleSuccess()
            is Result.Error -> handleError(result)
            is Result.Loading -> activity.showDialogState.value = true
            else -> handleIdleOrCannotRetry()
        }
    }

    /**
     * Handles successful responses.
     * Hides the loader and dismisses the sheet and tutorial UI.
     */
    private fun handleSuccess() {
        activity.showDialogState.value = false
        // The launch lets emit return without waiting for j(). The completion handler runs when
        // that job ends, whether it finishes, fails or is cancelled.
        activity.coroutineScope
            .launch { activity.sheetState.j() }
            .invokeOnCompletion {
                // Reset the tutorial state only when the sheet state check reports false
                if (!activity.sheetState.k()) {
                    activity.tutorialState.value = false
                }
            }
    }

    /**
     * Handles error responses.
     * Maps generic errors into user-friendly messages and shows an error dialog.
     */
    private fun handleError(result: Result.Error) {
        activity.showDialogState.value = false
        activity.errorVisible.value = true
        activity.emailState.value = activity.mapGenericError(result.errorType, result.errorDesc)
    }

    /**
     * Handles all remaining states.
     * Hides the loader and ensures error UI is dismissed.
     */
    private fun handleIdleOrCannotRetry() {
        // Success leaves errorVisible as it is, so this is the only branch that clears it.
        activity.showDialogState.value = false
        activity.errorVisible.value = false
    }
}
