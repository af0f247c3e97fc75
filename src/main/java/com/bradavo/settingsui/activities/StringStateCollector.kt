/*
 * Turns each emitted availability Boolean into matching emailState text and errorVisible flag on
 * the activity.
 */
package com.bradavo.settingsui.activities

import com.bradavo.settingsui.R
import kotlinx.coroutines.flow.FlowCollector

/** Updates local state from availability notifications. */
internal class StringStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            activity.emailState.value = ""
            activity.errorVisible.value = false
        } else {
            // When false, the localized error message goes into emailState and the error is shown.
            activity.emailState.value = activity.getString(R.string.error_message)
            activity.errorVisible.value = true
        }
    }
}
