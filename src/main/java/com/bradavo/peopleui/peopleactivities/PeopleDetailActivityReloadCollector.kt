/*
 * Maps every Result that a flow emits onto the activity's state holders. Loading turns
 * nameValidState on, and all other cases turn it off. Error also sets loadingState and replaces
 * imageState with mapGenericError's result, while an unmatched Result sets loadingState false.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class PeopleDetailActivityReloadCollector(private val activity: PeopleDetailActivity) :
    FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success<*> -> {
                activity.nameValidState.value = false
                // Because emit waits for load, later values queue behind this call.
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
