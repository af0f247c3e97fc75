/*
 * Loads a service detail response into the activity's primary state and checks whether it yields
 * any service items. An empty list is shown as an error message. Error shows a mapped message, and
 * Loading raises the loading flag.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model2.ServifyResponse
import app.network.error.Result
import resources.Strings

class StateCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                // Null passes this cast. Data of another type throws before loading is cleared, so
                // the loading flag stays true.
                activity.primaryState.value = activity.primaryState.value.copy(
                    servifyDetailResponse = state.data as ServifyResponse?
                )
                activity.loadingState.value = false
                // The item list is built from the primary state just updated above, so it reflects
                // this payload.
                val list = activity.primaryState.value.getServiceItems(activity)
                // A non-empty list leaves the error view untouched, so an error already showing is
                // not cleared here.
                if (list.isEmpty()) {
                    activity.pendingState.value = activity.getString(Strings.emptyServicesMessage)
                    activity.showErrorState.value = true
                }
            }

            is Result.Error -> {
                activity.loadingState.value = false
                activity.showErrorState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                // Any other Result subtype resets loading and hides the error view.
                activity.loadingState.value = false
                activity.showErrorState.value = false
            }
        }
    }
}
