/*
 * Job completion callback: when k() on sheetStateForAddAdmin returns false, it calls setValueText
 * on the batch view model and hides the add-admin sheet.
 */
package com.bradavo.settingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
internal class AddAdminSheetDismiss(
    private val activity: SettingsActivity
) : (Throwable?) -> Unit {

    /**
     * The throwable is ignored, so normal completion, failure and cancellation all take this path.
     */
    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetStateForAddAdmin.k()) {
            activity.getBatchViewModelValue().setValueText()
            activity.getAddAdminSheetVisibility().value = false
        }
    }
}
