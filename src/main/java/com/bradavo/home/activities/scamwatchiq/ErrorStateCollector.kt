/*
 * Collects Result values carrying support data and writes them into the activity's shared states.
 * On success, the support model is merged into the current screen model. Errors, loading and other
 * results drive the loading, error and message states the same way as in the other collectors
 * here.
 */
package com.bradavo.home.activities.scamwatchiq

import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import settings.model.SupportModel
import uimodel.ScamWatchIQModel

internal class ErrorStateCollector(
    private val activity: ScamWatchIQMonitoringActivity,
) : FlowCollector<Result<*>> {

    suspend fun handleErrorState(result: Result<*>) {
        if (result is Result.Success) {
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = false
            // Requires the UI model state to already hold a ScamWatchIQModel; the cast throws
            // otherwise, including when it is null.
            val currentState = ScamWatchIQMonitoringActivity.getUiModelState(activity).value as ScamWatchIQModel
            // copy keeps every other field and replaces only supportModel, so the state receives a
            // new model instance.
            ScamWatchIQMonitoringActivity.getUiModelState(activity).value =
                currentState.copy(
                    supportModel = (result as Result.Success).data as SupportModel,
                )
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
        handleErrorState(value)
    }
}
