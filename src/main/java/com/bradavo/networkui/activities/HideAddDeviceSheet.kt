/*
 * Suspends while hiding the add-device bottom sheet, so callers can react once the hide finishes.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class HideAddDeviceSheet(private val activity: MyPrioritiesActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.sheetStateForAddDevicePriorityDialog.hide()
    }
}
