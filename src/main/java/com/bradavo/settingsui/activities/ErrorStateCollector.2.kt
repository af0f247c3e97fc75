/*
 * Turns each boolean from a flow into the activity's error message and visibility states.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class ErrorStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // True clears the text and hides the error; false loads the localized error_message string
        // and shows it.
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorVisibleState.value = false
        } else {
            // The string is looked up again on every false emission, so repeated false values
            // rewrite the same message.
            activity.errorMessageState.value = activity.getString(StringResources.error_message)
            activity.errorVisibleState.value = true
        }
    }
}
