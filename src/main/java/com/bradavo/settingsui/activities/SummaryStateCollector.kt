/*
 * Collects request results and refreshes SettingsActivity state. On success the response data
 * itself is never read; the list is reloaded through lazyHelper.loadBlockedStations() instead.
 * Loading shows the dialog, and errors show the error view with a mapped message.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class SummaryStateCollector(private val activity: SettingsActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun SettingsActivity.handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.userState.value = activity.userState.value.copy(
                    mapRouterAgentApplicationList = activity.lazyHelper.loadBlockedStations()
                )
                activity.showDialog.value = false
            }

            is Result.Error -> {
                activity.showDialog.value = false
                activity.errorVisible.value = true
                // errorType and errorDesc go through mapGenericError to produce the text kept in
                // emailState.
                activity.emailState.value = activity.mapGenericError(
                    state.errorType, state.errorDesc)
            }

            is Result.Loading -> { activity.showDialog.value = true }
            else -> {
                activity.showDialog.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
