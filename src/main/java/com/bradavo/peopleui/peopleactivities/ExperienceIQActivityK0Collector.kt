/*
 * Turns each Result of the website list request into activity state held in isDeleting,
 * errorVisible and errorText. Loading sets isDeleting, and Success and Error clear it. Error also
 * shows the text built by mapGenericError.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.WebListResponse
import app.network.error.Result

/**
 * Collects the website list. Success stores it in websiteState.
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
                activity.isDeleting.value = false
                // copy keeps the other fields of websiteState and replaces only webListResponse; a
                // null payload is stored as null.
                activity.websiteState.value = activity.websiteState.value
                    .copy(webListResponse = result.data as WebListResponse?)
            }
            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.isDeleting.value = true
            }
            else -> {
                // Other Result kinds hide the error as well as clearing isDeleting.
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
