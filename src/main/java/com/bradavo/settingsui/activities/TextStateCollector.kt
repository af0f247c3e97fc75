/*
 * Turns each boolean from the text flow into the activity's error message and visibility states.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class TextStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // True hides the error and clears its text; false shows the localized error_message
        // string.
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorVisibleState.value = false
        } else {
            // These states are the same ones the other collectors write, so the most recent
            // emission from any flow decides what is shown.
            activity.errorMessageState.value = activity.getString(StringResources.error_message)
            activity.errorVisibleState.value = true
        }
    }
}
