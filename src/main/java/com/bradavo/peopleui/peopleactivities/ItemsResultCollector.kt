package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.ContentRestrictionModelResponse
import app.network.error.Result

internal class ItemsResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<ContentRestrictionModelResponse>> {
    /**
     * Any Result subtype not matched here clears both isLoading and uploading, so no spinner or
     * error display remains.
     */
    override suspend fun emit(value: Result<ContentRestrictionModelResponse>) {
        when (value) {
            is Result.Success -> {
                // Only the response field changes; the rest of contentRestrictionState is carried
                // over by copy.
                activity.contentRestrictionState.value =
                    activity.contentRestrictionState.value.copy(response = value.data)
                activity.isLoading.value = false
            }
            is Result.Error -> {
                activity.isLoading.value = false
                activity.uploading.value = true
                activity.errorMessage.value = activity.errorText(value.error, value.message)
            }
            is Result.Loading -> activity.isLoading.value = true
            else -> {
                activity.isLoading.value = false
                activity.uploading.value = false
            }
        }
    }
}
