/*
 * Maps each Result from a flow onto the detail screen's state: Loading raises peopleState, Success
 * lowers it and asks settingsRepo for a summary, and Error lowers it while showing a mapped error
 * message.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(private val activity: PeopleDetailActivity) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    suspend fun handleState(getState: Result<Any>) {
        when (getState) {
            is Result.Success -> {
                getState.data
                activity.peopleState.value = false
                // When people are available, the profile summary is fetched by the label of the
                // selected index; otherwise the persona summary is fetched with the user id and
                // the current search query.
                if (activity.appsState.value.isPeopleAvailable()) {
                    activity.settingsRepo.fetchProfileSummary(activity.getLabelForIndex(activity.selectedIndex.value))
                } else {
                    activity.settingsRepo.fetchPersonaSummary(
                        activity.settingsRepo.userId,
                        activity.searchQueryState.value
                    )
                }
            }

            is Result.Error -> {
                activity.peopleState.value = false
                activity.loadingState.value = true
                activity.imageState.value = activity.mapGenericError(getState.errorType,getState.errorDesc)
            }

            is Result.Loading -> {
                activity.peopleState.value = true
            }

            else -> {
                activity.peopleState.value = false
                activity.loadingState.value = false
            }
        }
    }
}
