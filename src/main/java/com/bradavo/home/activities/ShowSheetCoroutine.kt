/*
 * Switches on the wifi text and monitoring flags around a static tile refresh, then calls o on the
 * activity's sheet state last.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.CoroutineScope

internal class ShowSheetCoroutine(
    private val activity: HomeActivity
) {
    suspend fun invoke(scope: CoroutineScope) {
        activity.getWifiTextState().value = true
        activity.refreshTilesStatic()
        activity.getIsMonitoringActive().value = true
        activity.getSheetState().o()
    }
}
