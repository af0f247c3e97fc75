/*
 * Turns network-connected values into error state held in the activity: true clears and hides the
 * message; false shows it with a retry action.
 */
package com.bradavo.home.activities.scamwatchiq

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

class ValidationFlowCollector(
    private val activity: ScamWatchIQSetupAccountActivity,
) : FlowCollector<Boolean> {
    // Clears the error when valid; otherwise shows it with a retry action.
    fun onValidationChanged(isValid: Boolean) {
        if (isValid) {
            ScamWatchIQSetupAccountActivity.getErrorMessageState(activity).value = ""
            ScamWatchIQSetupAccountActivity.errorVisibleStateOf(activity).value = false
            return
        }
        // The retry primary action is set before the message text and visibility change, so it is
        // in place before the error appears.
        ScamWatchIQSetupAccountActivity.setPrimaryAction(activity, RetryAction(activity))
        ScamWatchIQSetupAccountActivity.getErrorMessageState(activity).value =
            activity.getString(StringResources.validationErrorMessage)
        ScamWatchIQSetupAccountActivity.errorVisibleStateOf(activity).value = true
    }

    /**
     * Every emission rewrites the states, including repeated equal values, because nothing here
     * filters duplicates.
     */
    override suspend fun emit(value: Boolean) {
        onValidationChanged(value)
    }
}
