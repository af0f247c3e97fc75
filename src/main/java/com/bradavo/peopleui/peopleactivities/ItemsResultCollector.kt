/*
 * Maps each Result of a content restriction request onto the activity. Success stores the response
 * in contentRestrictionState, Error shows a mapped message and Loading raises isDeleting.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.ContentRestrictionModelResponse
import app.network.error.Result

internal class ItemsResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                // The payload is cast to ContentRestrictionModelResponse?, so null data is stored
                // as null, while a payload of any other type throws ClassCastException.
                activity.contentRestrictionState.value =
                    activity.contentRestrictionState.value.copy(contentRestrictionModelResponse = value.data as ContentRestrictionModelResponse?)
                // isDeleting is lowered only after the new response has been stored.
                activity.isDeleting.value = false
            }
            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value = activity.mapGenericError(value.errorType, value.message)
            }
            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                // Any other Result kind clears both the progress flag and the error.
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
