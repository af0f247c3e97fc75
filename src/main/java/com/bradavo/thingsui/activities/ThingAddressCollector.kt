/*
 * Turns each emitted profile-list result into state on the edit screen. Success stores the
 * response in the UI state, loading raises the progress flag, and errors clear progress and
 * resolve a message. Any other Result subtype clears both the progress flag and the error dialog.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import people.model.ProfileListResponse

class ThingAddressCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<ProfileListResponse>> {

    override suspend fun emit(value: Result<ProfileListResponse>) = handleState(value)

    private suspend fun handleState(state: Result<ProfileListResponse>) = when (state) {
        is Result.Success -> {
            activity.getUiState().value =
                activity.getUiState().value.copy(profileListResponse = state.data)
            activity.getShowProgressState().value = false
        }
        is Result.Error -> {
            activity.getShowProgressState().value = false
            activity.getErrorMessageState().value = activity.resolveErrorMessage(state.errorType, state.errorDesc)
            // The dialog flag stays unchanged when the resolved message is empty, and the else
            // Unit keeps this branch's value Unit like the other branches.
            if (activity.getErrorMessageState().value.isNotEmpty()) {
                activity.getShowErrorDialogState().value = true
            } else Unit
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
