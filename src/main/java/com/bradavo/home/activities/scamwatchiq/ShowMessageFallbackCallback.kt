/*
 * A two-string callback that ignores both arguments, turns the error state on and shows the
 * generic error string.
 */
package com.bradavo.home.activities.scamwatchiq

import app.res.dimens.StringIds

class ShowMessageFallbackCallback(private val activity: ScamWatchIQSetupAccountActivity) : (String, String) -> Unit {
    override fun invoke(p0: String, p1: String) {
        activity.errorVisibleState.value = true
        activity.errorMessageState.value = activity.getString(StringIds.genericErrorMessage)
    }
}
