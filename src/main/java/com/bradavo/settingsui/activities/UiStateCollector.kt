/*
 * Collects alert-notification results and pushes them into SettingsActivity state. Success stores
 * the AlertEnabledResponse in bandwidthState and hides the dialog, and Loading shows the dialog.
 * Error shows the error view with a mapped message.
 */
package com.bradavo.settingsui.activities

import settings.model.AlertEnabledResponse
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.StringResources

internal class UiStateCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun SettingsActivity.handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showDialog.value = false
                // The cast throws ClassCastException if the success data is not an
                // AlertEnabledResponse.
                activity.bandwidthState.value = activity.bandwidthState.value.copy(
                    notificationList = state.data as AlertEnabledResponse
                )
                // A cached result shows the cached-data message directly through showMessage
                // instead of showPendingToastIf.
                if (state.cached) activity.showMessage(getString(StringResources.cached_data_message))
            }

            is Result.Error -> {
                activity.showDialog.value = false
                activity.errorVisible.value = true
                activity.emailState.value = activity.mapGenericError(
                    state.errorType, state.errorDesc)
            }

            is Result.Loading -> activity.showDialog.value = true
            else -> {
                activity.showDialog.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
