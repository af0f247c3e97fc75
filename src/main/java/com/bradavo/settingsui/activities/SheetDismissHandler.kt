/*
 * Completion callback that sets ViewModelOwnerF to false when sheetState.k() is false, whatever
 * the throwable.
 */
package com.bradavo.settingsui.activities

internal class SheetDismissHandler (private val activity : SettingsActivity) : (Throwable?) -> Unit {
    override fun invoke (throwable: Throwable?) {
        if (!activity.sheetState.k()) {
            activity.ViewModelOwnerF.value = false
        }
    }
}
