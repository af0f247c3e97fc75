/*
 * Collects a flow of Result values and reflects each emission in the activity's progress,
 * error-dialog and error-message states. Success reloads the device named by the view model, Error
 * hides progress and shows a mapped error message, Loading shows progress, and any other result
 * hides both progress and the error dialog.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class UiStateCollector(
    private val activity: ThingsEditActivity,
) : FlowCollector<Result<Any>> {

    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                // Success leaves the progress and dialog states untouched and only starts the
                // reload.
                activity.viewModelOf().loadDevice(activity.viewModelOf().deviceName)
            }
            is Result.Error -> {
                activity.showProgressState.value = false
                activity.showErrorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(result.getErrorType(), result.getErrorDesc())
            }
            is Result.Loading -> {
                activity.showProgressState.value = true
            }
            else -> {
                // Fallback for Result subtypes not matched above; it resets the UI to idle.
                activity.showProgressState.value = false
                activity.showErrorDialogState.value = false
            }
        }
    }
}
