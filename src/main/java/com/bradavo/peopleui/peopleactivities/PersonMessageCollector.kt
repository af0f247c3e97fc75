/*
 * Mirrors each boolean from the person view model's message flow onto the activity's errorMessage
 * and uploading state.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringResources

/**
 * Collects messages from Person ViewModel and updates UI accordingly.
 */
class PersonMessageCollector(private val activity: ExperienceIQActivity) {
    suspend fun collectMessages() {
        activity.apply {
            personViewModel.messages().collect { success ->
                when {
                    success -> {
                        // The message is cleared to an empty string, so any error text left by an
                        // earlier failure disappears.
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
