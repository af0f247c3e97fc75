/*
 * Handles save results for the edited thing. On success it trims the saved name in the view
 * model's state, hides progress, records a tracking event and reuses the error dialog to show a
 * saved message. Errors show a resolved message instead.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.StringRes

class ThingSaveCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) = handleState(value)

    private suspend fun handleState(state: Result<Unit>) = when (state) {
        is Result.Success -> {
            // Only the name changes in the copied state; for example "  Lamp " becomes "Lamp".
            activity.viewModelOf().setUiState(
                activity.viewModelOf().getUiState().copy(
                    name = activity.viewModelOf().getUiState().name.trim()
                )
            )
            activity.getShowProgressState().value = false
            activity.trackPendoEvent("Things", "Thing Edited & Saved")
            // The message is set before the dialog flag is raised, so it is already in place when
            // the flag turns true.
            activity.getErrorMessageState().value =
                activity.getString(StringRes.Saved)
            activity.getShowErrorDialogState().value = true
        }
        is Result.Error -> {
            activity.getShowProgressState().value = false
            activity.getShowErrorDialogState().value = true
            activity.getErrorMessageState().value = activity.resolveErrorMessage(state.errorType, state.errorDesc)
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
