/*
 * Opens the set-duration sheet: it sets the duration dialog flag, then suspends while the sheet
 * state is shown.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class ShowSetDurationSheet(private val activity: MyPrioritiesActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.durationDialogState.value = true
        activity.sheetStateSetDurationPriorityDialog.show()
    }
}
