/*
 * Maps each Result of a website request onto the activity's isDeleting, errorVisible and
 * errorText. Loading sets isDeleting, and every other branch clears it. Error makes the error
 * visible with text from mapGenericError, and any kind other than Success, Error or Loading hides
 * it.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/**
 * Success clears deleting and reloads the website list, with no message shown.
 */
class ExperienceIQActivityM0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.isDeleting.value = false
                activity.websiteViewModel.listWebUrls()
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
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
