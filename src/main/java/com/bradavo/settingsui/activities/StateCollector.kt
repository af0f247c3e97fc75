/*
 * Turns each boolean from the settingsHelper flow into the activity's error message and visibility
 * states.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class StateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // For example, an emission of true empties errorMessageState and sets errorVisibleState
        // false.
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorVisibleState.value = false
        } else {
            // An emission of false sets the error_message text and then errorVisibleState true.
            activity.errorMessageState.value = activity.getString(StringResources.error_message)
            activity.errorVisibleState.value = true
        }
    }
}
