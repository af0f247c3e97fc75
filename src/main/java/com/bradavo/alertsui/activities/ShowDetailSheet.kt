/*
 * Clears showDetailSheet, raises showDialog, then suspends on detailSheetState.o() for the given
 * activity.
 */
package com.bradavo.alertsui.activities

suspend fun showDetailSheet(activity: AlertsActivity) {
    activity.showDetailSheet.value = false
    activity.showDialog.value = true
    activity.detailSheetState.o()
}
