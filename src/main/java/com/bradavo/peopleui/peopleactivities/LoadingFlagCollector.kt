/*
 * Turns a Boolean flow into the status message. A true value clears imageState and loadingState. A
 * false value waits 100 ms, then shows the status error text and sets loadingState.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/**
 * Flow collector that shows or clears the status error message.
 */
internal class LoadingFlagCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateStatusText(value)
    }

    private suspend fun updateStatusText(value: Boolean) {
        when(value) {
            true -> {
                activity.imageState.value = ""
                activity.loadingState.value = false
            }
            else -> {
                // Short delay before showing the message
                delay(100)
                // The delay suspends this collector, so a following true value is handled only
                // after the message has been shown.
                activity.imageState.value = activity.getString(StringResources.status_error)
                activity.loadingState.value = true
            }
        }
    }
}
