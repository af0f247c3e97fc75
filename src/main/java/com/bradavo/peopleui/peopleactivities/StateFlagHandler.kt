/*
 * Maps every Boolean from a collected flow onto the activity's imageState and loadingState,
 * setting both each time so the newest value replaces the old ones.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class StateFlagHandler(private val activity: PeopleDetailActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateLoading(value)
    }

    suspend fun updateLoading(getCheck: Boolean) {
        // Example: true yields an empty message and loadingState false; false yields the error
        // string and loadingState true.
        if (getCheck) {
            activity.imageState.value = ""
            activity.loadingState.value = false
        } else {
            val getResult = activity.getString(StringResources.errorMessage)
            activity.imageState.value = getResult
            activity.loadingState.value = true
        }
    }
}
