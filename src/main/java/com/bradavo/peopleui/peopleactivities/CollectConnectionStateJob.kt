/*
 * Collects the devices view model's connection state while the calling coroutine runs, and copies
 * each value into the activity's shared message text and visibility flags.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringResources

class CollectConnectionStateJob(private val activity: PeopleActivity) {
    suspend operator fun invoke() {
        activity.devicesViewModel.connectionState().collect { errorState ->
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
