/*
 * Applies people-list results to the edit screen. Success copies the model into the activity's UI
 * state and hides progress, loading shows progress, and errors raise the dialog with a generically
 * mapped message.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import people.model.PeopleListModel

class ThingConfigCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<PeopleListModel>> {

    override suspend fun emit(value: Result<PeopleListModel>) = handleState(value)

    private suspend fun handleState(state: Result<PeopleListModel>) = when (state) {
        is Result.Success -> {
            activity.getUiState().value =
                activity.getUiState().value.copy(peopleListModel = state.data)
            activity.getShowProgressState().value = false
        }
        is Result.Error -> {
            activity.getShowProgressState().value = false
            // Unlike the profile-list collector, this one raises the dialog on every error, even
            // when the mapped message turns out empty.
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
