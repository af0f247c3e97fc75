/*
 * Chains a refresh step into a router map reload: on success it clears loadingState and calls
 * routerViewModel.loadRouterMapDetail. Errors set errorState with a mapGenericError message.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class RefreshStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        when (value) {
            is Result.Success<*> -> {
                activity.loadingState.value = false
                activity.routerViewModel.loadRouterMapDetail()
            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                // Loading clears loadingState instead of setting it, so this step never shows the
                // indicator itself.
                activity.loadingState.value = false
            }

            else -> {
                activity.loadingState.value = false
                activity.errorState.value = false
            }
        }
    }
}
