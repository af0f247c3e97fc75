/*
 * Receives network list results from a flow and applies each one to the activity's shared UI
 * state. On success, the list is stored in the detail, edit and equipment states, and then the
 * dashboard controller is asked for the primary operator SSID passphrase. Error, loading and any
 * other result only change the loading flag, the error flag and the pending text. On success the
 * loading flag stays as it is; the passphrase result is expected to clear it.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.NetworkListResponse
import kotlinx.coroutines.flow.FlowCollector

internal class PrimaryOperatorStateCollector(
    private val activity: MyNetworkActivity,
) : FlowCollector<Result<NetworkListResponse>> {
    override suspend fun emit(value: Result<NetworkListResponse>) {
        handleOperatorState(value)
    }

    suspend fun handleOperatorState(
        result: Result<NetworkListResponse>,
    ) {
        // The states receive the same response; copy keeps every other field.
        if (result is Result.Success) {
            activity.networkDetailState.value =
                activity.networkDetailState.value.copy(
                    apigeeNetworksResult = result.data,
                )

            activity.networkEditDetailState.value =
                activity.networkEditDetailState.value.copy(
                    apigeeNetworksResult = result.data,
                )
            // The page's network list shows the same SSIDs.
            activity.equipmentList.value =
                activity.equipmentList.value.copy(apigeeNetworksResult = result.data)

            // This runs after the detail state is updated, so the id is read from that new state.
            // Copy keeps networkId as it was.
            activity.dashboardController.fetchSsidPassphrase(
                accessToken = activity.accessToken2,
                clientId = activity.apigeeClientId,
                serialNumber = activity.serialNumber2,
                orgId = activity.orgId2,
                ssidType = "primary-operator-ssid",
                id = activity.networkDetailState.value.networkId,
            )
        } else if (result is Result.Error) {
            // An error first ends loading, then raises the error flag and shows the result's
            // message as pending text.
            activity.loadingState.value = false
            activity.errorFlagState.value = true
            activity.pendingState.value = result.message
        } else if (result is Result.Loading) {
            activity.loadingState.value = true
        } else {
            // Any other result variant only clears the error flag and leaves the loading flag
            // unchanged.
            activity.errorFlagState.value = false
        }
    }
}
