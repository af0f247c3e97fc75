/*
 * Watches a stream of connectivity flags and copies each one into the activity's shared user-input
 * text and error-dialog flag. True clears both right away; false waits 100 ms, then sets the
 * no-internet text and shows the dialog.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/** Handle connectivity state changes */
internal class ConnectivityCollector(private val activity: NetworkSecurityActivity) : FlowCollector<Boolean> {
    public override suspend fun emit(value: Boolean) = handleConnectivity(value)

    suspend fun handleConnectivity(isConnected: Boolean) {
        if (isConnected) {
            with(activity) {
                // Clearing this shared field also wipes any error text stored earlier by this or
                // another collector.
                activity.getUserInput().value = ""
                activity.getShowErrorDialog().value = false
            }
        } else {
            // Wait briefly before reporting the lost connection
            delay(100)
            // Values are handled one at a time, so the next value waits until this pause and
            // update finish.
            with(activity) {
                activity.getUserInput().value = (activity.getString(StringResources.no_internet_connection))
                activity.getShowErrorDialog().value = true
            }
        }
    }
}
