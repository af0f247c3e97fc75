/*
 * Applies a router status result to the activity. Success stores one payload in both the equipment
 * state and the additional-details state by copying each. Error raises errorFlagState with a
 * mapped message, and Loading raises the loading flag.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model.ApigeeDeviceStatus
import app.network.error.Result

class RouterStateCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) { handleRouterState(value) }

    private suspend fun handleRouterState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.loadingState.value = false
                // One payload fills both equipment detail and satellite detail. Null passes the
                // cast. Non-ApigeeDeviceStatus data throws here, after loading was already
                // cleared.
                activity.equipmentState.value =
                    activity.equipmentState.value.copy(
                        apigeeDeviceStatus = state.data as ApigeeDeviceStatus?
                    )
                // This copy passes the payload without a cast. It runs only if the cast above
                // succeeded, so both states end up holding the same object.
                activity.additionalDetailsState.value =
                    activity.additionalDetailsState.value.copy(
                        apigeeDeviceStatus = state.data
                    )

            }

            is Result.Error -> {
                activity.loadingState.value = false
                // Failure uses errorFlagState, as the router check and timeout collectors do,
                // rather than showErrorState.
                activity.errorFlagState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                // Any other Result subtype clears both loading and the error flag.
                activity.loadingState.value = false
                activity.errorFlagState.value = false
            }
        }
    }
}
