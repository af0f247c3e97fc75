/*
 * Handles the outcome of a reset. Success clears loading and refreshing, then runs loadAllData,
 * reloadNetwork and callRefreshBlock in that order. Error sets errorState with a mapGenericError
 * message, Loading sets loadingState, and other subtypes clear both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ResetStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {

                activity.loadingState.value = false
                // refreshing is set to false before any of the three reload calls are made.
                activity.refreshing.value = false
                activity.loadAllData()
                activity.reloadNetwork()
                activity.callRefreshBlock()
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
