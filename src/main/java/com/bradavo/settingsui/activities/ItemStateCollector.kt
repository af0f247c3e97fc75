/*
 * Collects network results for the dashboard application list and mirrors them into
 * SettingsActivity state. Success copies the response into userState and hides the dialog, and
 * Loading shows the dialog. Error hides the dialog, shows the error view and puts a mapped message
 * in emailState.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import model.DashboardApplicationResponse
import app.network.error.Result

internal class ItemStateCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun SettingsActivity.handleState(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                val state = activity.userState.value
                // The cast throws ClassCastException if the success data is not a
                // DashboardApplicationResponse.
                activity.userState.value = state.copy(
                    applicationIdListResponse = result.data as DashboardApplicationResponse
                )
                activity.lazyHelper.featureStore
                activity.showDialog.value = false
                // Passes the result's cached flag so showPendingToastIf can decide whether to
                // notify.
                activity.showPendingToastIf(
                    result.cached,
                    ViewModelStoreProviderF
                )
            }

            is Result.Error -> {
                activity.showDialog.value = false
                activity.errorVisible.value = true
                activity.emailState.value = activity.mapGenericError(
                    result.errorType, result.errorDesc)
            }

            is Result.Loading -> activity.showDialog.value = true

            else -> {
                activity.showDialog.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
