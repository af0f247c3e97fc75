/*
 * Does the same as ShowScheduledSheet: it sets the scheduled dialog flag, then suspends while that
 * sheet is shown.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class ShowScheduledSheetAlt(private val activity: MyPrioritiesActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.scheduledDialogState.value = true
        activity.sheetStateForScheduledPriorityPriorityDialog.show()
    }
}
