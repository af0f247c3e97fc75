/*
 * Opens the add-device sheet: it sets the dialog flag, loads the priority menu, then suspends
 * while the sheet animates in.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class ShowAddDeviceSheetAlt(private val activity: MyPrioritiesActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.addDeviceDialogState.value = true
        activity.priorityMenuModel.loadMenu()
        activity.sheetStateForAddDevicePriorityDialog.show()
    }
}
