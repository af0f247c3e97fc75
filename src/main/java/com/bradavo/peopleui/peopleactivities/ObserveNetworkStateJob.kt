/*
 * Collects the people view model's network state, logs each value, and sets the shared message
 * flags that the other state jobs also write.
 */
package com.bradavo.peopleui.peopleactivities

import app.core.IMainApplication
import kotlinx.coroutines.delay
import resources.StringResources

class ObserveNetworkStateJob(private val activity: PeopleActivity) {
    suspend operator fun invoke() {
        activity.peopleViewModel.networkConnectionState().collect { networkConnectionState ->
            (activity.application as IMainApplication).logger()
                .log("Entered collect", "networkConnectionState$networkConnectionState")
            if (networkConnectionState) {
                activity.errorMessageState.value = ""
                activity.showMessage.value = false
            } else {
                // Collect handles one value at a time, so the next state is not seen until this
                // 100 ms wait ends. The message flag is raised before its text is set.
                delay(100)
                activity.showMessage.value = true
                activity.errorMessageState.value = activity.getString(StringResources.connectionErrorMessage)
                (activity.application as IMainApplication).logger()
                    .log("Entered collect", "showErrorDialog.value${activity.showMessage.value}")
            }
        }
    }
}
