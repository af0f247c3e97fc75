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
        // true clears the message and lowers uploading. false sets the unavailable message and
        // raises uploading, so the two always change together.
        if (isLoading) {
            activity.errorMessage.value = ""
            activity.uploading.value = false
        } else {
            activity.errorMessage.value = activity.getString(StringResources.unavailableMessage)
            activity.uploading.value = true
        }
    }
}
