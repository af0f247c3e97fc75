/*
 * Turns each Result from a flow into writes on the activity's shared UI state, which this class
 * reaches only through ThingsActivity's static accessors. Loading turns the spinner on. Success
 * turns it off, stores the dashboard list in the page state and passes the toast decision on.
 * Error swaps the spinner for a dialog with a mapped message.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import app.things.ThingsUiModel
import kotlinx.coroutines.flow.FlowCollector
import model.DashboardListModel

internal class DetailStateCollector(private val activity: ThingsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                val stateValue = ThingsActivity.getPageStateOf(activity)
                // Throws if the data is not a DashboardListModel.
                stateValue.value = stateValue.value.copy(dashboardList = result.data as DashboardListModel)
                // Hands over both whether the data came from cache and the activity's own toast
                // flag; what gets shown is left to forwardToast.
                ThingsActivity.forwardToast(
                    activity,
                    result.cached,
                    ThingsActivity.isShouldShowToastOf(activity)
                )
            }

            is Result.Error -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = true
                ThingsActivity.getDialogMessageState(activity).value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                ThingsActivity.getShowLoadingState(activity).value = true
            }

            else -> {
                // Any other Result only hides the dialog and leaves the loading flag as it was.
                ThingsActivity.getShowDialogState(activity).value = false
            }
        }
    }
}
