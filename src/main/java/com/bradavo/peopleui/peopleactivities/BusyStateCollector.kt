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
                // While busy, any shown message is cleared and errorVisible is lowered.
                activity.errorText.value = ""
                activity.errorVisible.value = false
            }
            else -> {
                // Short pause before the message is shown.
                delay(100L)
                // Once not busy, the status string is stored before errorVisible is raised.
                activity.errorText.value = activity.getString(StringResources.statusMessage)
                activity.errorVisible.value = true
            }
        }
    }
}
