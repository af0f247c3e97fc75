/*
 * Collects the person view model's connection state while the calling coroutine runs, and updates
 * the same shared message flags that the other state jobs write.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringResources

class CollectErrorStateJob(private val activity: PeopleActivity) {
    suspend operator fun invoke() {
        activity.personViewModel.connectionState().collect { errorState ->
            if (errorState) {
                activity.errorMessageState.value = ""
                activity.showMessage.value = false
            } else {
                activity.errorMessageState.value = activity.getString(StringResources.connectionErrorMessage)
                activity.showMessage.value = true
            }
        }
    }
}
