/*
 * Applies each profile-list result to the activity. Success stores the response in
 * peopleListState, loading raises deleting, and every other case lowers it. Errors get a message
 * that may be empty, and uploading is raised only when that message has text. A success that came
 * from the cache also shows a toast.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.ProfileListResponse
import resources.StringResources

internal class InputStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Result<ProfileListResponse>> {
    override suspend fun emit(value: Result<ProfileListResponse>) {
        handleState(value)
    }

    private fun handleState(result: Result<ProfileListResponse>) {
        when (result) {
            is Result.Success -> {
                // copy keeps the rest of peopleListState unchanged, including peopleListModel,
                // which ResultStateCollector writes.
                activity.peopleListState.value =
                    activity.peopleListState.value.copy(profileListResponse = result.data)
                activity.deleting.value = false
                if (result.cached) {
                    activity.showToast(activity.getString(StringResources.cachedDataMessage))
                }
            }

            is Result.Error -> {
                activity.deleting.value = false
                activity.errorMessage.value =
                    activity.errorMessageOrEmpty(result.errorType, result.errorDesc)
                // An empty message leaves uploading as it was instead of lowering it.
                if (activity.errorMessage.value.isNotEmpty()) {
                    activity.uploading.value = true
                }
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
