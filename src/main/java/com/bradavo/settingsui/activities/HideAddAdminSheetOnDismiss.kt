package com.bradavo.settingsui.activities

/**
 * Resets the Add Admin state and refreshes once its sheet is no longer visible.
 */
class HideAddAdminSheetOnDismiss(
    private val activity: SettingsActivity
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Runs on any completion, including cancellation. It resets and refreshes only while the
        // Add Admin sheet is hidden.
        if (!activity.getSheetStateForAddAdmin().isVisible) {
            activity.getBatchViewModelValue().reset()
            activity.getAddAdminDialogState().value = false
            activity.refreshWhenEnabled()
        }
    }
}
