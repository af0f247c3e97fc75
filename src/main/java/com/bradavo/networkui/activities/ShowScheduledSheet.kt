/*
 * Opens the scheduled-priority sheet by setting its dialog flag, then suspending until the sheet
 * state finishes showing.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class ShowScheduledSheet(private val activity: MyPrioritiesActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.scheduledDialogState.value = true
        activity.sheetStateForScheduledPriorityPriorityDialog.show()
    }
}
