package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ConnectResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    /**
     * Success only calls reload and leaves isLoading and the error fields as they were.
     */
    override suspend fun emit(value: Result<*>) {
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
