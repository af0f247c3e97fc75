/*
 * Copies each connectivity flag into the activity's shared user-input text and error-dialog flag:
 * true clears the text and hides the dialog, while false sets the no-internet text and shows the
 * dialog at once. Unlike ConnectivityCollector, it does not pause first.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/**
 * Handle connectivity state changes
 */
internal class ConnectivityStateCollector(private val activity: NetworkSecurityActivity) : FlowCollector<Boolean> {
    public override suspend fun emit(value: Boolean) = handleConnectivity(value)

    suspend fun handleConnectivity(isConnected: Boolean) {
        if (isConnected) {
            with(activity) {
                activity.getUserInput().value = ""
                activity.getShowErrorDialog().value = false
            }
        } else {
            with(activity) {
                activity.getUserInput().value = (activity.getString(StringResources.no_internet_connection))
                activity.getShowErrorDialog().value = true
            }
        }
    }
}
