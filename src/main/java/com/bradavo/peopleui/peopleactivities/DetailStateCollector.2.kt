/*
 * Maps each emitted Result onto the activity's shared state holders. Loading sets nameValidState
 * to true. Success clears the stored bedTimeMultipleResponse, resets nameValidState and asks
 * deviceRepo to reload schedules. Error sets loadingState to true and puts error text in
 * imageState. Any other value resets both flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class DetailStateCollector(
    private val activity: PeopleDetailActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {

        handleStateLogic(value)
    }

    private suspend fun handleStateLogic(value: Result<*>) {
        when (value) {
            is Result.Loading -> {
                // Show loading state
                activity.nameValidState.value = true
            }

            is Result.Success<*> -> {
                // Success state, clear the previous response
                activity.scheduleState.value = activity.scheduleState.value.copy(bedTimeMultipleResponse = null)

                activity.nameValidState.value = false
                // The reload starts only after the old response is cleared, so scheduleState holds
                // no response until new data is stored.
                activity.deviceRepo.loadSchedules()
            }

            is Result.Error -> {
                // Error state, show error message
                activity.nameValidState.value = false
                activity.loadingState.value = true
                // mapGenericError builds the displayed text from the error type and description.
                activity.imageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}
