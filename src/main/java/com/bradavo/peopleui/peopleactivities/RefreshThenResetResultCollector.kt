/*
 * Updates the activity's deleting, uploading and errorMessage state for each Result emitted into
 * it; on Success it runs imageUrl and clearSelection before lowering uploading.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes a result and updates UI accordingly.
 */
class RefreshThenResetResultCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<*>?> {
    override suspend fun emit(value: Result<*>?) {
        activity.apply {
            when (value) {
                is Result.Success -> {
                    deleting.value = false
                    imageUrl()
                    clearSelection()
                    uploading.value = false
                }
                is Result.Error -> {
                    deleting.value = false
                    // An error raises uploading and stores the text that mapGenericError builds
                    // from the error type and description.
                    uploading.value = true
                    errorMessage.value =
                        mapGenericError(value.errorType, value.errorDesc)
                }
                is Result.Loading -> deleting.value = true
                else -> {
                    // Null falls through to this branch and lowers both flags.
                    deleting.value = false
                    uploading.value = false
                }
            }
        }
    }
}
