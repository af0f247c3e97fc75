/*
 * Reacts to the Result of an update. On success it shows the update_success snackbar and renames
 * when the page's device differs from the view model's current device. It then reloads the device
 * for the selected profile. Errors, loading and any other state drive the activity's loading and
 * message flags.
 */
package com.bradavo.alertsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.ValidationStrings

class ErrorStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.showSnackbar(activity.getString(ValidationStrings.update_success))
                // The rename runs only when the ids differ, for example page id "a" against
                // current id "b". loadDevice runs in either case.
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
