package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class BusyStateCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = onBusyChanged(value)
    suspend fun onBusyChanged(busy: Boolean) {
        when (busy) {
            true -> {
                // While busy, any shown message is cleared and uploading is lowered.
                activity.errorMessage.value = ""
                activity.uploading.value = false
            }
            else -> {
                // Short pause before the message is shown.
                delay(100L)
                // Once not busy, the status string is stored before uploading is raised.
                activity.errorMessage.value = activity.getString(StringResources.statusMessage)
                activity.uploading.value = true
            }
        }
    }
}
