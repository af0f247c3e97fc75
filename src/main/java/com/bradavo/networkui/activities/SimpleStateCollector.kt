/*
 * Collects Result values and reacts only to errors and loading. Success changes nothing.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class SimpleStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun MyNetworkActivity.handleState(state: Result<*>) {
        when (state) {

            is Result.Success<*> -> {
                // Success leaves the screen state unchanged
            }

            is Result.Error -> {
                // An error stops loading and raises the error flag.
                loadingState.value = false
                errorState.value = true
                // The raw description becomes the pending message with no mapping.
                pendingState.value = state.errorDesc
            }

            is Result.Loading -> {
                loadingState.value = true
            }

            else -> {
                // Any other Result subtype clears the error flag and leaves loading as it was.
                errorState.value = false
            }
        }
    }
}
