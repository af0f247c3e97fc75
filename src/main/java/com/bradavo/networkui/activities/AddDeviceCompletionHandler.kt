/*
 * Runs when the coroutine hiding the add-device sheet ends, whether it finished normally, was
 * cancelled or failed.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class AddDeviceCompletionHandler(private val activity: MyPrioritiesActivity) : (Throwable?) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(cause: Throwable?) {
        // The flag is cleared only if the sheet really ended hidden, so an interrupted hide leaves
        // the dialog shown.
        if (!activity.sheetStateForAddDevicePriorityDialog.isVisible) activity.addDeviceDialogState.value = false
    }
}
