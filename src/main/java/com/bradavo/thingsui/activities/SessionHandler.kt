package com.bradavo.thingsui.activities

import app.resources.ResourceIds
import com.bradavo.baseui.activities.BaseActivity

/**
 * Handles a request error once the consent prompt has been answered: an expired session (401)
 * asks the user to sign in again, any other error shows the generic error text.
 */
object SessionHandler {
    fun checkAndPromptOnError(errorCode: Int, activity: BaseActivity) {
        activity.showToast(
            if (errorCode == 401) activity.getString(ResourceIds.sign_in_again_message)
            else activity.mapGenericError(errorCode, "")
        )
    }
}
