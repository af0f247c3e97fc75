/*
 * Flow collector that turns each Boolean into a pair of writes to the activity's imageState and
 * loadingState; later emissions overwrite earlier ones.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class SaveFlagHandler(private val activity: PeopleDetailActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateLoading(value)
    }

    suspend fun updateLoading(getCheck: Boolean) {
        // On true the message is cleared and loadingState set false; on false the error text is
        // shown and loadingState set true.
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
