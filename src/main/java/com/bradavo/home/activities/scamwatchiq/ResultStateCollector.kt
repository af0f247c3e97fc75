/*
 * Collects Result values holding the breach alert list and mirrors them into the activity's
 * states. A success stores the list in the screen model, and an error sets the error flag with a
 * mapped message. Loading raises the loading flag, and any other result clears both flags.
 */
package com.bradavo.home.activities.scamwatchiq

import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.flow.FlowCollector
import model.ScamWatchIQBreachAlertList
import app.network.error.Result
import uimodel.ScamWatchIQModel

internal class ResultStateCollector(
    private val activity: ScamWatchIQMonitoringActivity,
) : FlowCollector<Result<*>> {

    suspend fun handleResultState(result: Result<*>) {
        if (result is Result.Success) {
            // The current model must already be a ScamWatchIQModel; copy swaps only
            // scamWatchIqDataResponse and keeps the rest.
            val currentState = ScamWatchIQMonitoringActivity.getUiModelState(activity).value as ScamWatchIQModel
            ScamWatchIQMonitoringActivity.getUiModelState(activity).value =
                currentState.copy(
                    scamWatchIqDataResponse = (result as Result.Success).data as ScamWatchIQBreachAlertList,
                )
            // Loading is cleared only after the new list has been stored in the model.
            ScamWatchIQMonitoringActivity.getLoadingFlag(activity).value = false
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
        handleResultState(value)
    }
}
