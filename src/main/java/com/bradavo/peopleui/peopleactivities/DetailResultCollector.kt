/*
 * Applies each app search Result to the activity's isLoading flag, its appSearchState and the
 * error dialog state held in uploading and errorMessage.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AppSearchResponse
import app.network.error.Result

internal class DetailResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<AppSearchResponse>> {
    override suspend fun emit(value: Result<AppSearchResponse>) {
        when (value) {
            is Result.Success -> {
                activity.isLoading.value = false
                activity.appSearchState.value =
                    activity.appSearchState.value.copy(appSearchResponse = value.data)
            }
            is Result.Error -> {
                // An error replaces any earlier response with an empty AppSearchResponse, so the
                // previous results are not kept.
                activity.appSearchState.value =
                    activity.appSearchState.value.copy(appSearchResponse = AppSearchResponse())
                activity.isLoading.value = false
                // When isErrorSuppressed returns true, only the loading flag and the empty
                // response change, and no dialog state is touched.
                if (!activity.isErrorSuppressed()) {
                    // The dialog flag follows errorDialogEnabled instead of being forced on.
                    activity.uploading.value = activity.errorDialogEnabled.value
                    activity.errorMessage.value = activity.searchErrorText(value.error, value.message)
                }
            }
            is Result.Loading -> activity.isLoading.value = true
            else -> {
                // Any other Result kind clears both loading and uploading.
                activity.isLoading.value = false
                activity.uploading.value = false
            }
        }
    }
}
