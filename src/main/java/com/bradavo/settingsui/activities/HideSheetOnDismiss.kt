/*
 * Completion handler that runs only if the sheet is hidden. It turns the tutorial flag off and
 * clears isPIQEnabling and isEIQEnabling in the user state, ignoring any throwable.
 */
package com.bradavo.settingsui.activities

/**
 * Resets the sheet's related state once the sheet is no longer visible.
 */
class HideSheetOnDismiss(
    private val activity: SettingsActivity
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        if (!activity.getSheetState().isVisible) {
            activity.getTutorialState().value = false
            val previousPIQ = activity.getUserState().value
            activity.getUserState().value = previousPIQ.copy(isPIQEnabling = null)
            // The state is read again after the first write, so the second copy keeps the PIQ
            // reset.
            val previousEIQ = activity.getUserState().value
            activity.getUserState().value = previousEIQ.copy(isEIQEnabling = null)
        }
    }
}
