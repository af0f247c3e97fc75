package com.bradavo.alertsui.activities

import resources.ValidationStrings

/**
 * A callback that turns on the activity's message display and fills it with the generic error
 * string from ValidationStrings.
 */
class SetStatusMessageAction(
    private val activity: AlertsActivity
) : (String, String) -> Unit {
    override fun invoke(
        status: String,
        message: String
    ) {
        activity.getShowMessage().value = true
        activity.getMessageText().value = activity.getString(ValidationStrings.genericErrorMessage)
    }
}
