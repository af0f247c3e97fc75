/*
 * Maps each result from a collected flow onto the activity's shared deleting, uploading and
 * errorMessage flags, with deleting raised only while a result is loading. On success it asks
 * languageViewModel to refresh. On error it raises uploading and stores the message built by
 * errorMessageOf.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: app.network.error.Result<*>) {
        when (result) {
            is app.network.error.Result.Success -> {
                activity.deleting.value = false
                activity.languageViewModel.refresh()
            }

            is app.network.error.Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorMessage.value =
                    activity.errorMessageOf(
                        result.errorType,
                        result.errorDesc
                    )
            }

            is app.network.error.Result.Loading -> {
                activity.deleting.value = true
            }

            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
