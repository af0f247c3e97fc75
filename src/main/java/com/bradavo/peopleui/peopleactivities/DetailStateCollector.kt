/*
 * Collects the results of the persona station list load and mirrors each one into the activity's
 * observable fields. Loading shows progress. Success stores the response in uiState and leaves the
 * info dialog as it is. Error opens that dialog with the message from mapGenericError. Any other
 * state hides both the progress indicator and the dialog.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.PersonaStationListModelResponse
import app.network.error.Result

internal class DetailStateCollector(private val activity: EditPeopleActivity) : FlowCollector<Result<PersonaStationListModelResponse>> {
    override suspend fun emit(value: Result<PersonaStationListModelResponse>) {
        handleState(value)
    }

    private fun handleState(state: Result<PersonaStationListModelResponse>) {
        when (state) {
            is Result.Loading -> activity.progressVisible.value = true
            is Result.Success -> {
                // copy keeps every other uiState field and swaps only the persona response; the
                // whole value is reassigned, so observers see a new object.
                activity.uiState.value = activity.uiState.value.copy(personaStationListModelResponse = state.data)
                activity.progressVisible.value = false
            }
            is Result.Error -> {
                activity.progressVisible.value = false
                activity.deleteDialogVisible.value = true
                activity.infoMessage.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            else -> {
                activity.progressVisible.value = false
                activity.deleteDialogVisible.value = false
            }
        }
    }

}
