/*
 * Asks the view model to stop monitoring, then sets the stop flag after that call.
 */
package com.bradavo.home.activities.scamwatchiq

internal suspend fun StopAndSetFlagCoroutine(activity: ScamWatchIQMonitoringActivity) {
    ScamWatchIQMonitoringActivity.getViewModel(activity).stopMonitoring()
    ScamWatchIQMonitoringActivity.getStopFlag(activity).value = true
}
