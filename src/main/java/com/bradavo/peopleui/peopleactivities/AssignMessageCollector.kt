/*
 * Mirrors each boolean from the assign view model's message flow onto the activity's shared
 * errorMessage and uploading state.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringResources

/**
 * Collects assign message updates and reflects status in UI.
 */
class AssignMessageCollector(private val activity: ExperienceIQActivity) {
    suspend fun collectMessages() {
        activity.apply {
            // collect suspends until the flow completes, so this call has to run in a coroutine of
            // its own.
            assignViewModel.messages().collect { success ->
                when {
                    success -> {
                        errorMessage.value = ""
                        uploading.value = false
                    }

                    else -> {
                        errorMessage.value = getString(StringResources.errorText)
                        uploading.value = true
                    }
                }
            }
        }
    }
}
