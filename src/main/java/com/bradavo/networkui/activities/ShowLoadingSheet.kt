/*
 * Raises the duration dialog flag and then calls o() on that dialog's sheet state, suspending the
 * caller until the call returns.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

internal class ShowLoadingSheet(private val activity: MyPrioritiesActivity) {

    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.durationDialogState.value = true
        activity.sheetStateSetDurationPriorityDialog.o()
    }
}
