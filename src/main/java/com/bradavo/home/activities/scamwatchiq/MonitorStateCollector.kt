/*
 * Reacts to monitoring results by chaining further view-model calls, steered by the detail and
 * monitor flags held on the activity. The detail flag is checked before the monitor flag, so it
 * wins when both are set. With neither set, a success does nothing.
 */
package com.bradavo.home.activities.scamwatchiq

import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.uimodel.ScamWatchIqData

/**
 * Collects monitoring results: refreshes on success and updates the loading, error and message states.
 */
internal class MonitorStateCollector(
    private val activity: ScamWatchIQMonitoringActivity,
) : FlowCollector<Result<*>> {

    suspend fun handleMonitorState(result: Result<*>) {
        if (result is Result.Success) {
            // Both flags are cast to Boolean, so their states must hold non-null values when a
            // success arrives.
            if ((ScamWatchIQMonitoringActivity.getDetailFlag(activity).value as Boolean)) {
                ScamWatchIQMonitoringActivity.getDetailFlag(activity).value = false
                ScamWatchIQMonitoringActivity.getViewModel(activity).refreshMonitoring()
            } else if ((ScamWatchIQMonitoringActivity.getMonitorFlag(activity).value as Boolean)) {
                ScamWatchIQMonitoringActivity.getViewModel(activity).refreshMonitoring()
                // Example: with detail false, monitor true and no detail pending, monitoring is
                // refreshed, loadMailDetail gets the selected mail's key, and the monitor flag
                // stays true.
                if (ScamWatchIQMonitoringActivity.isDetailPending(activity)) {
                    ScamWatchIQMonitoringActivity.getMonitorFlag(activity).value = false
                } else {
                    // The selected mail state must hold a ScamWatchIqData here, or the cast
                    // throws.
                    ScamWatchIQMonitoringActivity.getViewModel(activity).loadMailDetail((ScamWatchIQMonitoringActivity.getSelectedMailState(activity).value as ScamWatchIqData).getMonitoringKey())
                }
            }
        } else if (result is Result.Error) {
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = false
            ScamWatchIQMonitoringActivity.getErrorFlag(activity).value = true
            ScamWatchIQMonitoringActivity.getErrorMessageState(activity).value = (activity as BaseActivity).mapGenericError((result as Result.Error).errorType, (result as Result.Error).errorDesc)
        } else if (result is Result.Loading) {
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = true
        } else {
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = false
            ScamWatchIQMonitoringActivity.getErrorFlag(activity).value = false
        }
    }

    override suspend fun emit(value: Result<*>) {
        handleMonitorState(value)
    }
}
