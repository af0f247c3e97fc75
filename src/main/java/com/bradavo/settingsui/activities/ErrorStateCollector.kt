/*
 * Turns each Boolean the flow emits into the activity's email error text and visibility. False
 * shows the default error message, and true clears the text and hides the error.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleErrorState(value)
    }

    private fun handleErrorState(state: Boolean) {
        if (!state) {
            activity.emailError.value = activity.getString(com.bradavo.baseui.R.string.error_default)
            activity.isErrorVisible.value = true
        } else {
            activity.emailError.value = ""
            activity.isErrorVisible.value = false
        }
    }
}
