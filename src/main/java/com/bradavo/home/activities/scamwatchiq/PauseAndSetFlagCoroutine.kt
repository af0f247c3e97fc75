/*
 * Asks the view model to pause monitoring, then sets the pause flag after that call.
 */
package com.bradavo.home.activities.scamwatchiq

internal suspend fun PauseAndSetFlagCoroutine(activity: ScamWatchIQMonitoringActivity) {
    ScamWatchIQMonitoringActivity.getViewModel(activity).pauseMonitoring()
    ScamWatchIQMonitoringActivity.getPauseFlag(activity).value = true
}
