/*
 * Writes each Boolean from a collected flow onto the activity's imageState and loadingState; both
 * are set on every emission, so only the newest value shows.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class RefreshFlagHandler(private val activity: PeopleDetailActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateLoading(value)
    }

    suspend fun updateLoading(getCheck: Boolean) {
        // True: empty message with loadingState false. False: error string from resources with
        // loadingState true.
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
