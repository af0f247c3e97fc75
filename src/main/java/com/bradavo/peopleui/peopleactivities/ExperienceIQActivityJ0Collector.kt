/*
 * Feeds the app search response from a collected flow into the activity's edit sheet. Success
 * copies the returned data into the ApplicationUiModel held by editSheetState. Error replaces it
 * with an empty AppSearchResponse and reports the error. Loading sets deleting, and every other
 * branch clears it once a result arrives.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AppSearchResponse
import app.network.error.Result
import app.people.ApplicationUiModel

class ExperienceIQActivityJ0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.editSheetState.value = (activity.editSheetState.value as ApplicationUiModel)
                    .copy(appSearchResponse = result.data as AppSearchResponse?)
                activity.deleting.value = false
            }
            is Result.Error -> {
                activity.editSheetState.value = (activity.editSheetState.value as ApplicationUiModel)
                    .copy(appSearchResponse = AppSearchResponse())
                activity.deleting.value = false
                // uploading returns to previousUploading instead of being cleared.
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
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
