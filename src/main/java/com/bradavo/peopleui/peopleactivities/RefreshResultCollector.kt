/*
 * Handles each Result from a flow by updating the activity's isDeleting, errorVisible and
 * errorText. On Success it sets no flags and triggers
 * contentRestrictionViewModel.fetchCategoryList.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class RefreshResultCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> activity.contentRestrictionViewModel.fetchCategoryList()
            is Result.Error -> {
                // The progress flag is dropped before the error text from mapGenericError is
                // shown.
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value = activity.mapGenericError(value.errorType, value.message)
            }
            is Result.Loading -> activity.isDeleting.value = true
            else -> {
                // Result kinds other than these three clear both flags.
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
