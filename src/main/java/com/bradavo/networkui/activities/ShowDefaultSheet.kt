/*
 * Opens the default-priority sheet: it sets the dialog flag, resets the default priority model,
 * then suspends while the sheet is shown.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

class ShowDefaultSheet(private val activity: MyPrioritiesActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.defaultDialogState.value = true
        activity.defaultPriorityModel.resetDefaults()
        activity.sheetStateForDefaultPriorityDialog.show()
    }
}
