/*
 * Mirrors a Boolean status flow into the activity's error UI. True clears the message and hides
 * the error, while false shows the status error string.
 */
package com.bradavo.settingsui.activities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

internal class FlagCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = handleFlag(value)

    private fun handleFlag(value: Boolean) {
        if (value) {
            activity.emailState.value = ""
            activity.errorVisible.value = false
        } else {
            activity.emailState.value = activity.getString(StringResources.statusErrorMessage)
            activity.errorVisible.value = true
        }
    }
}
