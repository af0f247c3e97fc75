/*
 * Collects network results for the dashboard router map and reflects each one in SettingsActivity
 * state. Success stores the map in userState and hides the dialog, and Loading shows the dialog.
 * Error hides the dialog, shows the error view and sets a mapped message.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import model.DashboardRouterMapModel
import app.network.error.Result

internal class DetailStateCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun SettingsActivity.handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                val userState = activity.userState.value
                // The cast throws ClassCastException if the success data is not a
                // DashboardRouterMapModel.
                activity.userState.value = userState.copy(
                    routerMapResponse = state.data as DashboardRouterMapModel
                )
                activity.showDialog.value = false
                activity.showPendingToastIf(
                    state.cached,
                    ViewModelStoreProviderF
                )
            }

            is Result.Error -> {
                activity.showDialog.value = false
                activity.errorVisible.value = true
                activity.emailState.value = activity.mapGenericError(
                    state.errorType, state.errorDesc)
            }

            is Result.Loading -> { activity.showDialog.value = true }
            else -> {
                // Any other result hides both the dialog and the error view.
                activity.showDialog.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
