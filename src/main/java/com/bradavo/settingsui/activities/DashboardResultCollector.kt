/*
 * Collects dashboard results and writes them into the activity's state. On success the payload is
 * stored under the "DASHBOARD" key in runtime state and copied into the user state, and a pending
 * toast may be shown depending on the cached flag. Errors show a message from mapGenericError.
 * Loading shows the dialog.
 */
package com.bradavo.settingsui.activities

import app.network.error.Result
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes dashboard response and user state updates.
 */
class DashboardResultCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleDashboardState(value)
    }

    private suspend fun handleDashboardState(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                // The cast to Any throws on a null payload, so this store expects non-null data.
                // The store runs before the user-state copy below.
                activity.getRuntimeState().store("DASHBOARD", value.data as Any)
                activity.getUserState().value =
                    activity.getUserState().value.copy(networkDashboardResponse = value.data as DashboardResponseModel?)
                activity.getShowDialogState().value = false
                // Receives both whether the result came from cache and whether a request is still
                // pending.
                activity.showPendingToastIf(value.cached, activity.isPendingRequest())
            }
            is Result.Error -> {
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = true
                activity.getEmailState().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> activity.getShowDialogState().value = true
            else -> {
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = false
            }
        }
    }
}
