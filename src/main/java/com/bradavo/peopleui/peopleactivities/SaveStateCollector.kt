/*
 * Applies each result of the station list load to the activity. Loading shows progress. Success
 * stores the StationListResponse in uiState and does not touch the dialog flag. Error opens the
 * info dialog with the mapped message. Any other state hides progress and the dialog.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse
import app.network.error.Result

internal class SaveStateCollector(private val activity: EditPeopleActivity) : FlowCollector<Result<StationListResponse>> {
    override suspend fun emit(value: Result<StationListResponse>) {
        handleState(value)
    }

    private fun handleState(state: Result<StationListResponse>) {
        when (state) {
            is Result.Loading -> activity.progressVisible.value = true
            is Result.Success -> {
                // copy replaces only stationListModelResponse and keeps the other fields,
                // including the persona response.
                activity.uiState.value = activity.uiState.value.copy(stationListModelResponse = state.data)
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
