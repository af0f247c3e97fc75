/*
 * Turns each Result that a flow emits into writes on the activity's shared state. Loading sets
 * nameValidState true, and every other outcome clears it. Error also raises loadingState and
 * stores mapGenericError's result in imageState, while an unmatched Result lowers loadingState.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class PeopleDetailActivityLoadCollector(private val activity: PeopleDetailActivity) :
    FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success<*> -> {
                activity.nameValidState.value = false
                // emit suspends until load returns, so the next emitted value is not handled
                // before then.
                activity.settingsRepo.load()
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
