/*
 * Writes each people-list result into the activity. Success copies the model into peopleListState,
 * lowers deleting and shows a toast when the data came from the cache. Error lowers deleting,
 * raises uploading and maps the message. Loading raises deleting, and any other result lowers both
 * flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.PeopleListModel
import resources.StringResources

internal class ResultStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Result<PeopleListModel>> {
    override suspend fun emit(value: Result<PeopleListModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<PeopleListModel>) {
        when (result) {
            is Result.Success -> {
                // copy replaces only peopleListModel and leaves the profileListResponse written by
                // InputStateCollector intact.
                activity.peopleListState.value =
                    activity.peopleListState.value.copy(peopleListModel = result.data)
                activity.deleting.value = false
                if (result.cached) {
                    activity.showToast(activity.getString(StringResources.cachedDataMessage))
                }
            }

            is Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorMessage.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                activity.deleting.value = true
            }

            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
