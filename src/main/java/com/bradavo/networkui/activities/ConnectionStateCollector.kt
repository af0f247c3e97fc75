/*
 * Collects Result values and copies them onto the activity's loading, error and pending states. An
 * error stores the raw errorDesc in pendingState without passing it through a translation helper.
 * Loading only raises loadingState and leaves errorState as it was.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ConnectionStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {

                activity.loadingState.value = false
                activity.errorState.value = false

            }

            is Result.Error -> {

                activity.loadingState.value = false
                activity.errorState.value = true
                activity.pendingState.value = value.errorDesc
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                // Any other Result subtype clears only errorState, and loadingState keeps its last
                // value.
                activity.errorState.value = false
            }
        }
    }
}
