/*
 * Drives the dialog from a Boolean flag. True clears the message and hides the dialog, while false
 * fills in the status string and shows it.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class LoadingStateCollector(private val activity: ThingsActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        applyLoading(value)
    }

    private suspend fun applyLoading(loading: Boolean) {
        if (loading) {
            ThingsActivity.getDialogMessageState(activity).value = ""
            ThingsActivity.getShowDialogState(activity).value = false
        } else {
            val message = activity.getString(StringResources.statusMessage)
            ThingsActivity.getDialogMessageState(activity).value = message
            ThingsActivity.getShowDialogState(activity).value = true
        }
    }
}
