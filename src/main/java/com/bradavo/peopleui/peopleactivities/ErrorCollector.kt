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
                activity.deleting.value = false
                // Success stores no data here; it asks the experience view model to refresh.
                activity.experienceViewModel.refresh()
            }

            is Result.Error -> {
                // An error clears deleting but sets uploading and shows the mapped message.
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> activity.deleting.value = true
            else -> {
                // Other result subtypes reset both flags without touching the message.
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }

}
