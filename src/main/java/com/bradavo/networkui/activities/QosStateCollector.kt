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
        // Both states receive the same response, so later reads of networkDetails see it.
        if (result is Result.Success) {
            activity.networkDetailState.value =
                activity.networkDetailState.value.copy(
                    apigeeNetworkPasswordResponse = result.data,
                )
            activity.networkDetails.value =
                activity.networkDetails.value.copy(
                    apigeeNetworkPasswordResponse = result.data,
                )
            activity.loadingVisibility.value = false
            // This runs after the copy above, so the edit fields are built from this response.
            activity.settingsViewModel.getEditState().value =
                activity.settingsViewModel.getEditState().value.copy(
                    ssid = activity.networkDetails.value.getPasswordByType(passwordType = 0),
                    routerId = activity.networkDetails.value.password,
                    securityTypeError = activity.networkDetails.value.networkName,
                )
        } else if (result is Result.Error) {
            activity.loadingVisibility.value = false
            activity.errorVisibility.value = true
            activity.pendingState.value = result.message
        } else if (result is Result.Loading) {
            activity.loadingVisibility.value = true
        } else {
            // Any other Result variant only hides the error; loading visibility is left untouched.
            activity.errorVisibility.value = false
        }
    }
}
