/*
 * Copies each content restriction Result into activity state. Success stores the response in
 * contentRestrictionState, Error raises errorVisible with a mapped message, and Loading sets
 * isDeleting.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.ContentRestrictionModelResponse
import app.network.error.Result

internal class SelectAllResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.contentRestrictionState.value =
                    activity.contentRestrictionState.value.copy(contentRestrictionModelResponse = value.data as ContentRestrictionModelResponse?)
                // isDeleting is cleared only once the response is in place.
                activity.isDeleting.value = false
            }
            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value = activity.mapGenericError(value.errorType, value.message)
            }
            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                // For any other Result kind, both the progress flag and the error are reset.
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
