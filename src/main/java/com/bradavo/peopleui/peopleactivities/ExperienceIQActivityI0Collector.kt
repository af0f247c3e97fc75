/*
 * Handles each Result from a collected flow on behalf of ExperienceIQActivity. Success only
 * confirms the detail sheet. Error restores uploading from previousUploading and sets errorState.
 * Loading sets deleting.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ExperienceIQActivityI0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                // Success leaves deleting and uploading as they were; only onConfirm runs.
                activity.detailSheetState.onConfirm()
            }
            is Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = activity.previousUploading.value
                activity.errorState.value = activity.errorMessage(
                    error = result.errorType,
                    desc = result.errorDesc
                )
            }
            is Result.Loading -> {
                activity.deleting.value = true
            }
            else -> {
                // Any other Result kind clears both flags.
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
