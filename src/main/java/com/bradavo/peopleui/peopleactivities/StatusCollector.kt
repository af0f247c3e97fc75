/*
 * Turns each collected Result into the activity's deleting and error flags. Only Error makes
 * errorVisible true and sets errorText; Success clears isDeleting and reloads restrictions.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class StatusCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(state:  Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.isDeleting.value = false
                // The reload via setRestrictions() runs only for Success, never for Loading or
                // Error.
                activity.restrictionViewModel.setRestrictions()
            }

            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                activity.isDeleting.value = false
                // Any other Result subtype clears both flags, leaving errorText as it was.
                activity.errorVisible.value = false
            }
        }
    }

}
