/*
 * Mirrors each collected Result onto the activity's loading and error state. Loading sets
 * isDeleting; Success and Error clear it; any other Result subtype clears both isDeleting and
 * errorVisible.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ErrorCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(state:  Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.isDeleting.value = false
                // A success triggers setRestrictions() on the restriction view model, after the
                // deleting flag is dropped.
                activity.restrictionViewModel.setRestrictions()
            }

            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                // The shown text comes from mapGenericError, given the error's type and
                // description.
                activity.errorText.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }

}
