package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class BooleanStateCollector(
    private val activity: ExperienceIQActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleLoading(value)
    }

    private fun handleLoading(isLoading: Boolean) {
        // true clears the message and lowers errorVisible. false sets the unavailable message and
        // raises errorVisible, so the two always change together.
        if (isLoading) {
            activity.errorText.value = ""
            activity.errorVisible.value = false
        } else {
            activity.errorText.value = activity.getString(StringResources.unavailableMessage)
            activity.errorVisible.value = true
        }
    }
}
