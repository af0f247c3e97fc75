/*
 * Applies password results from a flow to the activity's shared UI state. On success, the response
 * is stored in both the detail and edit states, loading ends, and then the settings view model's
 * UI state is refreshed from the edit state. On error or loading, only the loading flag, the error
 * flag and the pending text change.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.ApigeeNetworkPasswordResponse
import kotlinx.coroutines.flow.FlowCollector

internal class QosStateCollector(
    private val activity: MyNetworkActivity,
) : FlowCollector<Result<ApigeeNetworkPasswordResponse>> {
    override suspend fun emit(value: Result<ApigeeNetworkPasswordResponse>) {
        handleQosState(value)
    }

    suspend fun handleQosState(
        result: Result<ApigeeNetworkPasswordResponse>,
    ) {
        if (result is Result.Success) {
            activity.networkDetailState.value =
                activity.networkDetailState.value.copy(
                    apigeeNetworkPasswordResponse = result.data,
                )
            activity.networkEditDetailState.value =
                activity.networkEditDetailState.value.copy(
                    apigeeNetworkPasswordResponse = result.data,
                )
            activity.loadingState.value = false
            // This runs after the edit state copy, so the ssid and password are read from the
            // state that now holds this response. Copy keeps every other UI state field.
            activity.getSettingsViewModel().getUiState().value =
                activity.getSettingsViewModel().getUiState().value.copy(
                    ssid = activity.networkEditDetailState.value.getPasswordByType(0),
                    password = activity.networkEditDetailState.value.password,
                )
        } else if (result is Result.Error) {
            // An error ends loading, raises the error flag and shows the result's message as
            // pending text.
            activity.loadingState.value = false
            activity.errorFlagState.value = true
            activity.pendingState.value = result.message
        } else if (result is Result.Loading) {
            activity.loadingState.value = true
        } else {
            // Any other result variant only clears the error flag.
            activity.errorFlagState.value = false
        }
    }
}
