/*
 * Applies device feature results to the activity's shared UI state. Success stores the response in
 * the detail state only, leaving the edit state unchanged, and then ends loading. Error ends
 * loading, raises the error flag and shows the message. Loading sets the loading flag, and any
 * other result clears the error flag.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.DeviceFeatureResponse
import kotlinx.coroutines.flow.FlowCollector

internal class SecondaryOperatorStateCollector(
    private val activity: MyNetworkActivity,
) : FlowCollector<Result<DeviceFeatureResponse>> {
    override suspend fun emit(value: Result<DeviceFeatureResponse>) {
        handleOperatorState(value)
    }

    suspend fun handleOperatorState(
        result: Result<DeviceFeatureResponse>,
    ) {
        if (result is Result.Success) {
            activity.networkDetailState.value =
                activity.networkDetailState.value.copy(
                    deviceFeatureResponse = result.data,
                )
            activity.loadingState.value = false
        } else if (result is Result.Error) {
            activity.loadingState.value = false
            activity.errorFlagState.value = true
            activity.pendingState.value = result.message
        } else if (result is Result.Loading) {
            activity.loadingState.value = true
        } else {
            activity.errorFlagState.value = false
        }
    }
}
