/*
 * Sets the duration dialog flag true, then suspends on sheetStateSetDurationPriorityDialog.o().
 */
package com.bradavo.networkui.activities

private suspend fun OpenDurationSheetW(activity: MyPrioritiesActivity) {
    activity.durationDialogState.value = true
    activity.sheetStateSetDurationPriorityDialog.o()
}
