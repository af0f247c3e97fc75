/*
 * Turns each boolean from the routing flow into the activity's shared error message and visibility
 * states.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class ModeStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // True clears and hides the error; false shows the localized error_message text.
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorVisibleState.value = false
        } else {
            // The message is set before the visibility flag, so when the error appears it already
            // has its text.
            activity.errorMessageState.value = activity.getString(StringResources.error_message)
            activity.errorVisibleState.value = true
        }
    }
}
