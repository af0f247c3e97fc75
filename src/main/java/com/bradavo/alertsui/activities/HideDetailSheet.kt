/*
 * Suspends on detailSheetState.j() for the given activity; ShowDetailSheetAction launches this in
 * a coroutine.
 */
package com.bradavo.alertsui.activities

suspend fun hideDetailSheet(activity: AlertsActivity) {
    activity.detailSheetState.j()
}
