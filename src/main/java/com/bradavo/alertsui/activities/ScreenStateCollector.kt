/*
 * Handles a Result. A success renames when the page's device id differs from the view model's
 * current device id, then loads the device for the selected profile. The other branches set the
 * loading and message flags.
 */
package com.bradavo.alertsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ScreenStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                if (activity.getPageState().value.getThingsDeviceId() != activity.getViewModelOf().getUiState().getCurrentDeviceId())
                    activity.getViewModelOf().validateAndRename(activity)
                activity.getViewModelOf().loadDevice(activity.getViewModelOf().getSelectedProfileId())
            }
            is Result.Error -> {
                activity.getShowLoading().value = false
                activity.getShowMessage().value = true
                activity.getMessageText().value = activity.mapGenericError(state.getErrorType(), state.getErrorDesc())
            }
            is Result.Loading -> {
                activity.getShowLoading().value = true
            }
            else -> {
                activity.getShowLoading().value = false
                activity.getShowMessage().value = false
            }
        }
    }
}
