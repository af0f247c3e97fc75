/*
 * Reacts to each Result of an operation. Success stops the loading indicator and calls
 * stationViewModel.refresh. Error stops it and shows the message through uploading and
 * errorMessage.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class SearchResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.isLoading.value = false
                activity.stationViewModel.refresh()
            }
            is Result.Error -> {
                activity.isLoading.value = false
                // uploading is set to true with no isErrorSuppressed or errorDialogEnabled check.
                activity.uploading.value = true
                activity.errorMessage.value = activity.errorText(value.error, value.message)
            }
            is Result.Loading -> activity.isLoading.value = true
            else -> {
                // Any other Result kind clears loading and uploading.
                activity.isLoading.value = false
                activity.uploading.value = false
            }
        }
    }
}
