/*
 * Applies each Result that a flow emits to the activity's state. Loading sets nameValidState true,
 * and all other outcomes clear it. On Success, scheduleState's isLimitEnabled chooses whether
 * deviceFilter gets onLimitEnabledSaved or onLimitDisabledSaved. On Error, the text from
 * translateTimeError goes into imageState first and is then checked with isValidUrl.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class PeopleDetailActivityStateCollector(private val activity: PeopleDetailActivity) :
    FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success<*> -> {
                activity.nameValidState.value = false
                if (activity.scheduleState.value.isLimitEnabled) {
                    activity.deviceFilter.onLimitEnabledSaved()
                } else {
                    activity.deviceFilter.onLimitDisabledSaved()
                }
            }

            is Result.Error -> {
                activity.nameValidState.value = false
                activity.imageState.value = activity.translateTimeError(state.errorType, state.errorDesc)
                // If the check is true, timeError in the repository's time-limit state is replaced
                // and loadingState stays as it was. If it is false, only loadingState is raised.
                if (activity.isValidUrl(activity.imageState.value)){
                    activity.deviceRepo.getTimeLimitState().value =
                        activity.deviceRepo.getTimeLimitState().value
                            .copy(timeError = activity.translateTimeError(state.errorType, state.errorDesc))
                } else
                    activity.loadingState.value = true
            }

            is Result.Loading -> {
                activity.nameValidState.value = true
            }

            else -> {
                // A Result that matches none of the branches lowers both flags.
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}
