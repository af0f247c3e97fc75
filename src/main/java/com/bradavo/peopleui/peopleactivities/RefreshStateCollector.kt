/*
 * Reacts to each result of a collected flow. Success clears bedTimeMultipleResponse in
 * summaryState and asks personViewModel to refresh without limits. Error raises uploading and
 * stores a mapped message, and loading raises deleting. Every result that is not loading lowers
 * deleting.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // The old response is cleared first, so it is already gone when
                // refreshWithoutLimits runs.
                activity.summaryState.value =
                    activity.summaryState.value.copy(bedTimeMultipleResponse = null)
                activity.deleting.value = false
                activity.personViewModel.refreshWithoutLimits()
            }

            is Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorMessage.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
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
