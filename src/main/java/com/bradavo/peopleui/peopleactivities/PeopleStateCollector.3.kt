/*
 * Handles the summary Result that comes before a people search and decides whether the search may
 * run. Loading shows progress, and Error shows the activity's mapped error text. On Success, an
 * empty station list stops with a message. A station list the activity reports as on another
 * network asks the user to confirm first. Otherwise the search starts at once with the current
 * search text.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.PersonaSummaryModelResponse
import resources.StringRes

internal class PeopleStateCollector(private val activity: PeopleActivity) : FlowCollector<Result<PersonaSummaryModelResponse?>> {
    override suspend fun emit(value: Result<PersonaSummaryModelResponse?>) {
        handleState(value)
    }

    private suspend fun handleState(it: Result<PersonaSummaryModelResponse?>) {
        when (it) {
            is Result.Success -> {
                // Non-null only when the response carries an empty station list
                val data = it.data?.stations?.takeIf { list -> list.isEmpty() }
                if (data != null) {
                    activity.showProgress.value = false
                    activity.showMessage.value = true
                    activity.errorMessageState.value = activity.getString(StringRes.emptyListMessage)
                } else {
                    // Reached when the list is non-empty or when the response or its stations are
                    // null; a null list becomes empty here, so the network check still runs on it.
                    val data = it.data?.stations
                        ?: emptyList()
                    if (activity.isOnNetworkOther(data)) {
                        activity.showProgress.value = false
                        activity.showMessage.value = true
                        activity.errorMessageState.value = activity.getString(StringRes.otherNetworkMessage)
                        activity.customNameInput.value = activity.getString(StringRes.otherNetworkConfirm)
                        // The search is stored rather than run, so it reads searchTextState when
                        // the callback is invoked, not now.
                        activity.onConfirm = {
                            activity.peopleViewModel.searchPeople(activity.searchTextState.value)
                        }
                    } else {
                        activity.peopleViewModel.searchPeople(activity.searchTextState.value)
                    }
                }
            }

            is Result.Error -> {
                activity.showProgress.value = false
                activity.showMessage.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(
                        it.errorType,
                        it.errorDesc
                    )
            }


            is Result.Loading -> {
                activity.showProgress.value = true
            }   // Processing
            else -> {
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }
    }
}
