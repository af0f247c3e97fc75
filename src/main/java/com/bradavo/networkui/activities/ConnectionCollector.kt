/*
 * Turns each connection Result into the activity's UI state flags. Success clears the loading,
 * dialog and flagR0 flags and then runs the activity's refresh block. Error shows a mapped message
 * in the error view, and Loading raises the loading flag.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ConnectionCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) { handleConnection(value) }

    private suspend fun handleConnection(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.loadingState.value = false
                activity.dialogState.value = false
                activity.flagR0.value = false
                // The refresh block runs only after the three flags above are cleared, so anything
                // it starts sees loading already false.
                activity.callRefreshBlock()

            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.showErrorState.value = true
                // The message comes from the activity's shared error mapper, which the other
                // collectors in this package use too.
                activity.pendingState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                // Any other Result subtype resets loading and hides the error view rather than
                // being ignored.
                activity.loadingState.value = false
                activity.showErrorState.value = false
            }
        }
    }
}
