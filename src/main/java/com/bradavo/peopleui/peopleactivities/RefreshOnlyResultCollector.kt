/*
 * Updates the activity's deleting, uploading and errorMessage state for each Result emitted into
 * it; on Success, unlike the other result collectors, it leaves uploading untouched.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes a result; on success only refreshes without resetting the upload flag.
 */
class RefreshOnlyResultCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<*>?> {
    override suspend fun emit(value: Result<*>?) {
        activity.apply {
            when (value) {
                is Result.Success -> {
                    deleting.value = false
                    imageUrl()
                    clearSelection()
                }
                is Result.Error -> {
                    deleting.value = false
                    uploading.value = true
                    // The text comes from mapGenericError applied to the error's type and
                    // description.
                    errorMessage.value =
                        mapGenericError(value.errorType, value.errorDesc)
                }
                is Result.Loading -> deleting.value = true
                else -> {
                    // Null, or any other Result subtype, lowers both deleting and uploading.
                    deleting.value = false
                    uploading.value = false
                }
            }
        }
    }
}
