/*
 * Callback that sets linkState to false once the secondary admin sheet is no longer visible; it
 * ignores the Throwable.
 */
package com.bradavo.settingsui.activities

class SecondaryAdminSheetDismissHandler(private val activity: SettingsActivity) :
    (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        if (!activity.sheetStateForSecondaryAdmin.isVisible) {
            activity.linkState.value = false

        }
    }
}
