/*
 * Collects the flow for saving a priority and mirrors each Result into the activity's shared
 * state. Success shows the priority-saved message and reloads the defaults. Error raises the error
 * dialog with a mapped message, and Loading sets showAllState. Any other value clears both flags.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.Strings

class ScheduledErrorCollector(private val activity: MyPrioritiesActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showAllState.value = false
                // Only the message changes here; errorDialogState is left as it was.
                activity.errorMessageState.value = activity.getString(Strings.prioritySavedMessage)
                activity.defaultPriorityModel.loadDefaults()
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.showAllState.value = true
            }
            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
            }
        }
    }
}
