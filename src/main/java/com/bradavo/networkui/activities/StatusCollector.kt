/*
 * Turns each emitted Result into updates of the activity's shared loading, error-visibility and
 * pending-message state, which the activity's UI reads.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/**
 * Flow collector that updates the activity's loading, error and message state from emitted results.
 */
internal class StatusCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        // Success and Error both end loading, only Error sets the message, and Loading leaves
        // error visibility untouched.
        when (value) {
            is Result.Success -> {
                activity.loadingState.value = false
                activity.errorVisibleState.value = false
            }
            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorVisibleState.value = true
                activity.pendingState.value = value.errorDesc
            }
            is Result.Loading -> {
                activity.loadingState.value = true
            }
            else -> {
                // Any other Result hides the error only.
                activity.errorVisibleState.value = false
            }
        }
    }
}
