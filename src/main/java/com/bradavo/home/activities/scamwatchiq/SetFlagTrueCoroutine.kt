/*
 * Suspend helper that only sets the activity's refresh flag to true.
 */
package com.bradavo.home.activities.scamwatchiq

internal suspend fun SetFlagTrueCoroutine(activity: ScamWatchIQMonitoringActivity) {
    ScamWatchIQMonitoringActivity.getRefreshFlag(activity).value = true
}
