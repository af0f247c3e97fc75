package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.ContentRestrictionModelResponse
import app.network.error.Result

internal class SelectAllResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<ContentRestrictionModelResponse>> {
    /**
     * Loading sets isLoading. Success and error both clear it, and error also raises uploading
     * with the text from errorText.
     */
    override suspend fun emit(value: Result<ContentRestrictionModelResponse>) {
        when (value) {
            is Result.Success -> {
                // Copies the current state and replaces only the response, so the other
                // contentRestrictionState fields keep their values.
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
