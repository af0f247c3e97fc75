/*
 * Handles the result of a router check. Success holds a timeout flag for 20 s, marks a session
 * start if the equipment is a router, then clears the refresh, dialog and timeout flags and runs
 * the refresh block. Error and Loading update the error and loading flags.
 */
package com.bradavo.networkui.activities

import com.bradavo.baseui.helpers.SessionApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class RouterCheckCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) { handleRouterCheck(value) }

    private suspend fun handleRouterCheck(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.loadingState.value = false
                activity.timeoutState.value = true
                // This suspends the collector for 20 s, so later emissions wait until it ends. The
                // timeout flag stays true for that whole span.
                delay(20000L)
                // The device type is read after the wait, so it reflects equipment state at that
                // moment. Only the exact string "ROUTER" marks a session start.
                if (activity.equipmentState.value.buildDeviceDetailUi().type == "ROUTER") {
                    SessionApplication().markSessionStart()
                }
                activity.refreshing.value = false
                activity.dialogState.value = false
                activity.timeoutState.value = false
                activity.callRefreshBlock()
            }

            is Result.Error -> {
                activity.loadingState.value = false
                // Failure here sets errorFlagState, not showErrorState.
                activity.errorFlagState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                activity.loadingState.value = false
                activity.errorFlagState.value = false
            }
        }
    }
}
