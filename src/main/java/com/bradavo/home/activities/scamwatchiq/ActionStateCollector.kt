/*
 * Receives Result values from a flow and maps each one onto state held by the activity. A success
 * clears the monitor flag and asks the view model to refresh monitoring. An error sets the error
 * flag and message, and loading raises the loading flag.
 */
package com.bradavo.home.activities.scamwatchiq

import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ActionStateCollector(
    private val activity: ScamWatchIQMonitoringActivity,
) : FlowCollector<Result<*>> {

    suspend fun handleActionState(result: Result<*>) {
        if (result is Result.Success) {
            ScamWatchIQMonitoringActivity.getMonitorFlag(activity).value = false
            ScamWatchIQMonitoringActivity.getViewModel(activity).refreshMonitoring()
        } else if (result is Result.Error) {
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = false
            ScamWatchIQMonitoringActivity.getErrorFlag(activity).value = true
            // The message comes from the activity's mapGenericError, built from the error's type
            // and description.
            ScamWatchIQMonitoringActivity.getErrorMessageState(activity).value = (activity as BaseActivity).mapGenericError((result as Result.Error).errorType, (result as Result.Error).errorDesc)
        } else if (result is Result.Loading) {
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = true
        } else {
            // Any Result that is not success, error or loading resets both loading and error to
            // false.
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = false
            ScamWatchIQMonitoringActivity.getErrorFlag(activity).value = false
        }
    }

    override suspend fun emit(value: Result<*>) {
        handleActionState(value)
    }
}
