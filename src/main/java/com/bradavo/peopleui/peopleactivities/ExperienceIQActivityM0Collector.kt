package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/**
 * Success clears deleting and resets the language view model, with no message shown.
 */
class ExperienceIQActivityM0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.deleting.value = false
                activity.languageViewModel.reset()
            }
            is Result.Error -> {
                activity.deleting.value = false
                // Failure leaves uploading on instead of restoring the value saved before the
                // request.
                activity.uploading.value = true
                activity.errorState.value = activity.errorText(
                    error = result.errorType,
                    desc = result.errorDesc
                )
            }
            is Result.Loading -> {
                activity.deleting.value = true
            }
            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
