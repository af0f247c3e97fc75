/*
 * Reacts to the outcome of a delete. Success starts a fresh device load, loading shows progress,
 * and errors stop progress and show a generically mapped message. Any other Result subtype clears
 * progress and the dialog.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ThingDeleteCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) = handleState(value)

    private suspend fun handleState(state: Result<Unit>) = when (state) {
        is Result.Success -> {
            // Progress is not cleared here, so it stays as the Loading branch set it until later
            // state changes it.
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
