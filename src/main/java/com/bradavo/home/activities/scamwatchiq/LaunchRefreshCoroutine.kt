/*
 * Suspend wrapper that forwards the activity and the given data item to launchRefresh.
 */
package com.bradavo.home.activities.scamwatchiq

import app.uimodel.ScamWatchIqData

internal suspend fun LaunchRefreshCoroutine(activity: ScamWatchIQMonitoringActivity, data: ScamWatchIqData) {
    ScamWatchIQMonitoringActivity.launchRefresh(activity, data)
}
