/*
 * A callback holding one error result that hides the progress dialog, then shows that error's
 * mapped message. It is passed as the second action to the login call on the 400/401 path.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result

/**
 * Shows the original error when re-authentication fails.
 */
class ShowAccountErrorAction(private val activity: ScamWatchIQSetupAccountActivity, private val value: Result.Error) : () -> Unit {
    override fun invoke() {
        activity.dialogVisibleState.value = false
        activity.errorVisibleState.value = true
        activity.errorMessageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
    }
}
