/*
 * Collects Result values and updates MyNetworkActivity's screen state flags. Success clears the
 * loading and secondary loading flags, then calls refreshBlock, loadDashboardState and
 * observeDeviceState in that order. Error raises the error flag with a message from
 * resolveNetworkError, and loading raises the loading flag.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class NetworkStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun MyNetworkActivity.handleState(state: Result<*>) {
        when (state) {

            is Result.Success<*> -> {
                loadingState.value = false
                secondaryLoadingState.value = false

                refreshBlock()
                loadDashboardState()
                observeDeviceState()
            }

            is Result.Error -> {
                loadingState.value = false
                errorState.value = true

                // The shown text is chosen by resolveNetworkError from the error type and the
                // description.
                pendingState.value =
                    resolveNetworkError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                loadingState.value = true
            }

            else -> {
                // Other Result subtypes only clear the error flag, leaving loading untouched.
                errorState.value = false
            }
        }
    }
}
