/*
 * Reacts to people summary results by deciding whether to reload the people list. A success with
 * an empty station list shows a no-stations message. A success the activity judges to be on
 * network asks the user to confirm, and the reload waits for the confirm callback. Any other
 * success reloads the list at once with the current search text. Errors show mapped text, and
 * loading shows progress.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.PeopleSummaryModelResponse
import app.network.error.Result
import resources.StringRes

internal class PeopleListStateCollector(
    private val activity: PeopleActivity,
) : FlowCollector<Result<PeopleSummaryModelResponse>> {

    override suspend fun emit(value: Result<PeopleSummaryModelResponse>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<PeopleSummaryModelResponse>) {
        when (result) {
            is Result.Success -> {
                val stations = result.data?.stations

                // A null station list skips this branch and reaches the network check as an empty
                // list. Only an empty, non-null list shows the message.
                if (stations != null && stations.isEmpty()) {
                    activity.showProgress.value = false
                    activity.showMessage.value = true
                    activity.errorMessageState.value = activity.getString(StringRes.noStationsMessage)
                } else if (activity.isOnNetwork(result.data?.stations ?: emptyList())) {
                    // Ask the user to confirm before reloading the list
                    activity.showProgress.value = false
                    activity.showMessage.value = true
                    activity.customNameInput.value = activity.getString(StringRes.onNetworkTitle)
                    activity.errorMessageState.value = activity.getString(StringRes.onNetworkMessage)
                    // The reload runs only if the confirm callback is invoked later, and it reads
                    // the search text at that time rather than now.
                    activity.setOnConfirm {
                        activity.peopleViewModel.loadPeople(true, activity.searchTextState.value)
                    }
                } else {
                    activity.peopleViewModel.loadPeople(true, activity.searchTextState.value)
                }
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
