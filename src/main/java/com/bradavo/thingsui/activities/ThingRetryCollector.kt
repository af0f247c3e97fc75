/*
 * Handles the outcome of a retry the same way the delete collector does. Success reloads the
 * device by the view model's current device name, loading shows progress, and errors show a
 * generically mapped message in the dialog.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ThingRetryCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) = handleState(value)

    private suspend fun handleState(state: Result<Unit>) = when (state) {
        is Result.Success -> {
            // The name is read from the view model at emit time, so the reload uses whatever name
            // the view model holds then.
            activity.viewModelOf().loadDevice(activity.viewModelOf().deviceName)
        }
        is Result.Error -> {
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = true
            activity.getErrorMessageState().value = activity.mapGenericError(
                state.errorType,
                state.errorDesc
            )
        }
        is Result.Loading -> {
            activity.getShowProgressState().value = true
        }
        else -> {
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = false
        }
    }
}
