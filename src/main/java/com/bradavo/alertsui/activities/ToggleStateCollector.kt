/*
 * Shows or hides the unavailable message according to each Boolean from the selected UI flow.
 */
package com.bradavo.alertsui.activities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

class ToggleStateCollector(private val activity: AlertsActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleToggle(value)
    }
    private suspend fun handleToggle(enabled: Boolean) {
        if (enabled) {
            // Clearing the text as well as the flag stops a later showMessage = true, such as
            // LoadingStateCollector's error branch, from showing the unavailable message.
            activity.getMessageText().value = ""
            activity.getShowMessage().value = false
        } else {
            activity.getMessageText().value = activity.getString(StringResources.unavailable_message)
            activity.getShowMessage().value = true
        }
    }
}
