/*
 * Applies places-list results to the edit screen. Success hides progress and copies the list into
 * the activity's UI state, loading shows progress, and errors show a generically mapped message.
 * Any other Result subtype clears progress and the dialog.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.places.model.PlacesListResponseModel

class ThingSettingsCollector(private val activity: ThingsEditActivity) :
    FlowCollector<Result<PlacesListResponseModel>> {

    override suspend fun emit(value: Result<PlacesListResponseModel>) = handleState(value)

    private suspend fun handleState(state: Result<PlacesListResponseModel>) = when (state) {
        is Result.Success -> {
            activity.getShowProgressState().value = false
            // copy replaces the whole UI state value with one that differs only in placesList, so
            // every other field carries over.
            activity.getUiState().value =
                activity.getUiState().value.copy(placesList = state.data)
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
