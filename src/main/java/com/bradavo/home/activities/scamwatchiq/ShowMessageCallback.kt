package com.bradavo.home.activities.scamwatchiq

import app.res.dimens.StringIds

/**
 * Shows the generic error message; both arguments are ignored.
 */

class ShowMessageCallback(private val activity: ScamWatchIQSetupAccountActivity) : (String, String) -> Unit {
    override fun invoke(p0: String, p1: String) {
        activity.errorVisibleState.value = true
        // This is always the generic string whatever the caller passes, so server text never
        // reaches the banner here.
        activity.errorMessageState.value = activity.getString(StringIds.genericErrorMessage)
    }
}
