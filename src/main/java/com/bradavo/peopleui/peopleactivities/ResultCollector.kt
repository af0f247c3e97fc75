/*
 * Applies each collected Result to the activity's restriction screen state. Success stores its
 * data in restrictionState, Error shows a mapped message, Loading sets isDeleting, and any other
 * subtype hides the error.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.RestrictionsModelResponse
import app.network.error.Result
import resources.StringResources

class ResultCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<*>>  {

    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }
    
    private fun handleResult(it:  Result<*>) {
        when (it) {
            is Result.Success -> {
                // copy() replaces only restrictionsModelResponse and keeps the other fields.
                // Success data must be a RestrictionsModelResponse or null, or the cast throws.
                activity.restrictionState.value =
                    activity.restrictionState.value.copy(restrictionsModelResponse = it.data as RestrictionsModelResponse?)
                activity.isDeleting.value = false
                // A cached success still updates state, then also shows a toast.
                if (it.cached) activity.showToast(activity.getString(StringResources.cachedDataMessage))
            }

            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value =
                    activity.mapGenericError(it.errorType, it.errorDesc)
            }

            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
