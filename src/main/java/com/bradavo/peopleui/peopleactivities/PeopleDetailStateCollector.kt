/*
 * Stores station list results in the activity's filter state. On success it saves the full
 * received list, then the repository's profile-specific list, and clears nameValidState. Loading
 * sets that flag. Errors clear it, set loadingState and show the mapped error through imageState.
 * Any other result clears both flags.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse
import app.network.error.Result

class PeopleDetailStateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<StationListResponse>> {

    override suspend fun emit(value: Result<StationListResponse>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<StationListResponse>) {
        when (result) {
            is Result.Success -> {
                activity.filterState.value = activity.filterState.value.copy(stationListResponseAll = result.data)
                // This copy reads filterState again after the write above, so the full list stored
                // there survives alongside the profile-specific one.
                activity.filterState.value = activity.filterState.value.copy(stationListResponseForProfile = activity.appRepo.getStationListForProfile())
                activity.nameValidState.value = false
            }

            is Result.Error -> {
                activity.nameValidState.value = false
                activity.loadingState.value = true
                activity.imageState.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading ->
                activity.nameValidState.value = true

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}
