/*
 * Collects Result values from a flow and applies each to MyNetworkActivity's screen state flags.
 * Success clears the loading and secondary error flags and then calls refreshBlock, error raises
 * the error flag with a resolved message, and loading raises the loading flag.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class DeviceStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun MyNetworkActivity.handleState(state: Result<*>) {
        when (state) {

            is Result.Success<*> -> {
                loadingState.value = false
                secondaryErrorState.value = false

                refreshBlock()
            }

            is Result.Error -> {
                loadingState.value = false
                errorState.value = true

                // The message text is chosen by resolveErrorMessage from the error type and the
                // description.
                pendingState.value =
                    resolveErrorMessage(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                loadingState.value = true
            }

            else -> {
                // Any other Result subtype only clears the error flag and leaves loading as it
                // was.
                errorState.value = false
            }
        }
    }
}
