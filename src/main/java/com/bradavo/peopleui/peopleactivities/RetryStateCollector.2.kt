/*
 * Reacts to each result of a collected flow. Success clears bedTimeMultipleResponse in
 * summaryState and asks personViewModel to refresh with limits. Error raises uploading and stores
 * a mapped message. Loading raises deleting, and any other result lowers both deleting and
 * uploading.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class RetryStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                activity.summaryState.value =
                    activity.summaryState.value.copy(bedTimeMultipleResponse = null)
                activity.deleting.value = false
                // Unlike RefreshStateCollector, this success path calls refreshWithLimits.
                activity.personViewModel.refreshWithLimits()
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
