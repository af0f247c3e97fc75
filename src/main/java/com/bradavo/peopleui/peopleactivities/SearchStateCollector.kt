/*
 * Applies each bedtime result to the activity. Success stores the response in summaryState, then
 * derives timeLimitsType for personViewModel's time-limits state from the updated summary. Error
 * raises uploading and stores a mapped message, loading raises deleting, and any other result
 * lowers both flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.BedTimeMultipleResponse

internal class SearchStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Result<BedTimeMultipleResponse>> {
    override suspend fun emit(value: Result<BedTimeMultipleResponse>) {
        handleState(value)
    }

    private fun handleState(result: app.network.error.Result<BedTimeMultipleResponse>) {
        when (result) {
            is app.network.error.Result.Success -> {
                activity.summaryState.value =
                    activity.summaryState.value.copy(bedTimeMultipleResponse = result.data)
                // This step must follow the summaryState write above, because getSummaryText is
                // called on summaryState.value and would otherwise describe the previous response.
                activity.personViewModel.timeLimitsState().value =
                    activity.personViewModel.timeLimitsState().value.copy(
                        timeLimitsType = activity.summaryState.value.getSummaryText(
                            activity
                        )
                    )
                // deleting is lowered only after both states have been updated.
                activity.deleting.value = false
            }

            is app.network.error.Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorMessage.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is app.network.error.Result.Loading -> {
                activity.deleting.value = true
            }

            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
