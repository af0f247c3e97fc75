package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class RefreshResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        // Success just calls reload; isLoading and the error fields stay untouched on that path.
        when (value) {
            is Result.Success -> activity.contentViewModel.reload()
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
