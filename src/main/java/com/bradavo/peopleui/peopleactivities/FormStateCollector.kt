/*
 * Handles Results that carry schedule data. Success stores the BedTimeMultipleResponse in
 * scheduleState and then rebuilds the time-limit summary text from it. Loading, Error and other
 * values only toggle nameValidState, loadingState and imageState, in the same way as the sibling
 * collectors.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.BedTimeMultipleResponse

internal class FormStateCollector(private val activity: PeopleDetailActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(value: Result<*>) {
        // In Success, the response is stored before getSummaryText runs, so the summary reflects
        // the new data. If data is null or not a BedTimeMultipleResponse, the cast throws.
        when (value) {
            is Result.Loading -> {
                // Show loading state
                activity.nameValidState.value = true
            }

            is Result.Success<*> -> {
                // Store the received response
                activity.scheduleState.value = activity.scheduleState.value.copy(
                    bedTimeMultipleResponse = value.data as BedTimeMultipleResponse
                )

                // Update the summary text
                activity.deviceRepo.getTimeLimitState().value = activity.deviceRepo.getTimeLimitState().value.copy(
                    timeLimitsType = activity.scheduleState.value.getSummaryText(activity)
                )

                // Success state
                activity.nameValidState.value = false
            }

            is Result.Error -> {
                // Error state, show error message
                activity.nameValidState.value = false
                activity.loadingState.value = true
                // The error text from mapGenericError is always paired with loadingState set to
                // true.
                activity.imageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}
