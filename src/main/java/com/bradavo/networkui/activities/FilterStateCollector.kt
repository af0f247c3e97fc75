/*
 * Handles Result emissions for the application list. Success writes the possibly null
 * DashboardApplicationResponse into primaryState.onBoardAppListState, then asks deviceRepository
 * to load devices. Errors show a mapGenericError message, and any other subtype clears both the
 * loading and error flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.DashboardApplicationResponse

class FilterStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                activity.primaryState.value =
                    activity.primaryState.value.copy(
                        onBoardAppListState = value.data as DashboardApplicationResponse?
                    )
                activity.deviceRepository.loadDevices()
                // loadingState is cleared only after loadDevices has returned.
                activity.loadingState.value = false
            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                activity.loadingState.value = false
                activity.errorState.value = false
            }
        }
    }
}
