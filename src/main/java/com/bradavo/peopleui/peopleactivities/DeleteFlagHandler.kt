/*
 * Applies each Boolean from a flow to the activity's shared imageState and loadingState,
 * overwriting both on every emission.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class DeleteFlagHandler(private val activity: PeopleDetailActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateLoading(value)
    }

    suspend fun updateLoading(getCheck: Boolean) {
        // True blanks the message and sets loadingState false; false shows the error string and
        // sets loadingState true.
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
