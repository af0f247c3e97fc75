/*
 * Folds persona station list results into the activity's filter state. On success it stores the
 * repository's edit-persona response, then the received list, and clears nameValidState. Loading
 * sets nameValidState. Errors clear it, set loadingState and publish the mapped error through
 * imageState. Any other result clears both flags.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.PersonaStationListModelResponse
import app.network.error.Result

class PeopleDetailContactCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<PersonaStationListModelResponse>> {

    override suspend fun emit(value: Result<PersonaStationListModelResponse>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<PersonaStationListModelResponse>) {
        when (result) {
            is Result.Success -> {
                activity.filterState.value = activity.filterState.value.copy(editPersonaResponse = activity.appRepo.getEditPersonaResponse())
                // This copy reads the value written on the line above, so the edit-persona
                // response set there is kept alongside the new list.
                activity.filterState.value = activity.filterState.value.copy(personaStationListResponse = result.data)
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
