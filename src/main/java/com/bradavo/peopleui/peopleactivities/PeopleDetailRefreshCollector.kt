/*
 * Handles refresh results. Success clears nameValidState, calls refreshAll and then
 * onScheduleRefresh, clears loadingState, and asks the settings repository for the profile summary
 * under the selected index's label. Loading sets nameValidState. Errors clear it, set loadingState
 * and show the mapped error through imageState. Any other result clears both flags.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class PeopleDetailRefreshCollector(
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
                activity.loadingState.value = false
                // The index is read after the refresh calls return, so a selection made in the
                // meantime decides which label's summary is fetched.
                val index = activity.selectedIndex.value
                activity.settingsRepo.fetchProfileSummary(activity.getLabelForIndex(index))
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
