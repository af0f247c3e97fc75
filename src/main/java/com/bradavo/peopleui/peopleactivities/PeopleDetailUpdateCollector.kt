/*
 * Handles update results. Success clears nameValidState, calls refreshAll and onScheduleRefresh,
 * then requests the persona summary for the repository's user id and the current search query,
 * without changing loadingState. Loading sets nameValidState. Errors clear it, set loadingState
 * and show the mapped error through imageState. Any other result clears both flags.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class PeopleDetailUpdateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                activity.nameValidState.value = false
                activity.refreshAll()
                activity.onScheduleRefresh()
                // Both arguments are read when success arrives, so the summary follows the user id
                // and query in effect at that moment.
                activity.settingsRepo.fetchPersonaSummary(
                    activity.settingsRepo.getUserId(),
                    activity.searchQueryState.value
                )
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
