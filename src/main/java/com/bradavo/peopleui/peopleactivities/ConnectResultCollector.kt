/*
 * Turns each Result from a flow into updates on the activity's isDeleting, errorVisible and
 * errorText state. A Success leaves those flags alone and asks contentRestrictionViewModel to
 * fetch the category list instead.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ConnectResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> activity.contentRestrictionViewModel.fetchCategoryList()
            is Result.Error -> {
                // An error first clears the in-progress flag, then shows the message built by
                // mapGenericError.
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value = activity.mapGenericError(value.errorType, value.message)
            }
            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                // Any other Result kind resets both flags.
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
