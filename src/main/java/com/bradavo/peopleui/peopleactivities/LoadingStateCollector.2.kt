/*
 * Maps the boolean loading flow onto two activity states. A true emission clears imageState and
 * sets loadingState to false. A false emission sets imageState to the status message and
 * loadingState to true.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

class  LoadingStateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {

        // The mapping is inverted: true from the flow gives false in loadingState, and false gives
        // true.
        if (value) {

            activity.imageState.value = ""
            activity.loadingState.value = false

        } else {

            val messageText = activity.getString(StringResources.statusMessage)
            activity.imageState.value = messageText
            activity.loadingState.value = true

        }
    }
}
