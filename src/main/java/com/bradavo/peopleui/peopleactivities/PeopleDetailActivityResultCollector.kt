/*
 * Applies each Result that a flow emits to the activity's state. On Success the payload replaces
 * restrictionsModelResponse in appsState. Loading sets nameValidState true, and every other
 * outcome clears it. Error also raises loadingState and stores mapGenericError's result in
 * imageState, and an unmatched Result lowers loadingState.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.RestrictionsModelResponse

class PeopleDetailActivityResultCollector(private val activity: PeopleDetailActivity) :
    FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success<*> -> {
                // copy keeps every other appsState field as it was, and a null payload or a
                // payload of any other type makes the cast throw.
                activity.appsState.value= activity.appsState.value.copy(restrictionsModelResponse = (state.data as RestrictionsModelResponse))
                activity.nameValidState.value = false
            }

            is Result.Error -> {
                activity.nameValidState.value = false
                activity.loadingState.value = true
                activity.imageState.value = activity.mapGenericError(state.errorType,state.errorDesc)
            }

            is Result.Loading -> {
                activity.nameValidState.value = true
            }

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}
