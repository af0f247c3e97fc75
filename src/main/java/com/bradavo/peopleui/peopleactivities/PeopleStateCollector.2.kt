/*
 * Collects persona station list results and merges them into the activity's filter state. On
 * success it first stores the devices view model's final list as the edit persona response, then
 * stores the new station list response. Each store copies the current filter state, so its other
 * fields are kept. Progress is hidden afterward.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.PersonaStationListModelResponse
import app.network.error.Result

internal class PeopleStateCollector(
    private val activity: PeopleActivity,
) : FlowCollector<Result<PersonaStationListModelResponse>> {

    override suspend fun emit(value: Result<PersonaStationListModelResponse>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<PersonaStationListModelResponse>) {
        when (result) {
            is Result.Success -> {
                // Each copy reads filterState.value afresh, so the second copy keeps the edit
                // response that the first one set.
                activity.filterState.value = activity.filterState.value.copy(
                    editPersonaResponse = activity.devicesViewModel.getFinalList()
                )
                activity.filterState.value = activity.filterState.value.copy(
                    personaStationListResponse = result.data
                )
                activity.showProgress.value = false
            }

            is Result.Error -> {
                activity.showProgress.value = false
                activity.showMessage.value = true
                activity.errorMessageState.value = activity.mapGenericError(
                    result.errorType,
                    result.errorDesc
                )
            }

            is Result.Loading -> {
                activity.showProgress.value = true
            }

            else -> {
                activity.showProgress.value = false
                activity.showMessage.value = false
            }

        }
    }
}
