package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.WebListResponse
import app.network.error.Result
import app.people.WebsiteUiModel

/**
 * Collects the website list. Success stores it in projectState, which must already hold a
 * WebsiteUiModel or the cast throws.
 */
class ExperienceIQActivityK0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                // Cleared before the copy, so a failing cast still leaves deleting off.
                activity.deleting.value = false
                activity.projectState.value = (activity.projectState.value as WebsiteUiModel)
                    .copy(webListResponse = result.data as WebListResponse?)
            }
            is Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorState.value = activity.errorText(
                    error = result.errorType,
                    desc = result.errorDesc
                )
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
