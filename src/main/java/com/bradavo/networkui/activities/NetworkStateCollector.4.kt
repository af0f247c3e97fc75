package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model.DashboardRouterMapModel
import app.network.error.Result

/**
 * Custom FlowCollector for dashboard router map state.
 *
 * Handles:
 * - Success: Updates primary state with router map response
 * - Error: Sets error state with message
 * - Loading: Sets loading state
 * - Else: Resets loading and error states
 */
internal class NetworkStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<DashboardRouterMapModel>> {

    /**
     * emit only forwards to handleState, so calling handleState directly has the same effect as
     * emitting.
     */
    override suspend fun emit(value: Result<DashboardRouterMapModel>) = handleState(value)

    suspend fun handleState(result: Result<DashboardRouterMapModel>) {
        when (result) {
            is Result.Success -> {
                // Success replaces only routerMapResponse and leaves errorState as an earlier
                // emission left it.
                activity.primaryState.value = activity.primaryState.value.copy(
                    routerMapResponse = result.data
                )
                activity.loadingState.value = false
            }
            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorState.value = true
                // The shown message is built from the error's type and description.
                activity.pendingState.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingState.value = true
            }
            else -> {
                // Any other Result subtype clears both loading and error flags.
                activity.loadingState.value = false
                activity.errorState.value = false
            }
        }
    }
}
