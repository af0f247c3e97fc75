/*
 * Applies each Result of a profile-list load to the activity's state. Success stores the response
 * in the profile list state and may toast a cached-data notice. Error stores a localized message
 * and shows it only if it is non-empty. Loading shows progress, and anything else hides both
 * progress and message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources
import people.model.ProfileListResponse
import app.network.error.Result

class StateUpdateCollector(private val activity: PeopleActivity) : FlowCollector<Result<ProfileListResponse>> {
    override suspend fun emit(value: Result<ProfileListResponse>) {
        handleResult(value)
    }

    private suspend fun handleResult(result: Result<ProfileListResponse>) {
        when (result) {
            is Result.Success -> {
                activity.profileListState.value =
                    activity.profileListState.value.copy(profileListResponse = result.data)
                activity.showProgress.value = false
                if (result.cached) {
                    val cachedMessage = activity.getString(StringResources.cachedDataMessage)
                    activity.showToast(message = cachedMessage)
                }
            }

            is Result.Error -> {
                activity.showProgress.value = false
                activity.errorMessageState.value =
                    activity.localizeError(result.errorType, result.errorDesc)
                // An empty message leaves showMessage as it was rather than setting it to false.
                if (activity.errorMessageState.value.isNotEmpty()) {
                    activity.showMessage.value = true
                }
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
