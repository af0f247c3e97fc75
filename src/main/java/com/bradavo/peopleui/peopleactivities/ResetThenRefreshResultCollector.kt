/*
 * Updates the activity's deleting, uploading and errorMessage state for each Result emitted into
 * it; on Success it lowers uploading before running imageUrl and clearSelection.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes a result (Success, Error, Loading).
 */
class ResetThenRefreshResultCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<*>?> {
    override suspend fun emit(value: Result<*>?) {
        activity.apply {
            when (value) {
                is Result.Success -> {
                    deleting.value = false
                    // Both flags are already false by the time imageUrl and clearSelection run.
                    uploading.value = false
                    imageUrl()
                    clearSelection()
                }
                is Result.Error -> {
                    deleting.value = false
                    // An error raises uploading and stores the mapGenericError text for the error
                    // type and description.
                    uploading.value = true
                    errorMessage.value =
                        mapGenericError(value.errorType, value.errorDesc)
                }
                is Result.Loading -> deleting.value = true
                else -> {
                    deleting.value = false
                    uploading.value = false
                }
            }
        }
    }
}
