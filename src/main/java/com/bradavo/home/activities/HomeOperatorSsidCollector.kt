/*
 * Collects network-list results and, on success, chains into a passphrase update. It stores the
 * list in isSupportVisible, picks a pending network, clears qrDialogState, and then asks
 * wifiViewModel to update the "primary-operator-ssid" passphrase with the activity's token,
 * client, serial and org ids. Error clears qrDialogState, sets signInState and maps the error into
 * subtitleText. Loading sets qrDialogState.
 */
package com.bradavo.home.activities

import app.network.error.Result
import model2.NetworkListResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeOperatorSsidCollector(
    private val activity: HomeActivity,
) : FlowCollector<Result<NetworkListResponse>> {
    override suspend fun emit(value: Result<NetworkListResponse>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<NetworkListResponse>) {
        if (result is Result.Success) {
            activity.isSupportVisible.value = activity.isSupportVisible.value.copy(apigeeNetworksResult = result.data)
            // This reads shareItems from the state just written. An empty list leaves
            // pendingNetwork null.
            activity.wifiViewModel.pendingNetwork.value = activity.isSupportVisible.value.shareItems.firstOrNull()
            activity.qrDialogState.value = false
            // If pendingNetwork is null, an empty name is used for the password lookup, so the
            // update is still sent.
            activity.wifiViewModel.updateSsidPassphrase(
                activity.accessToken2,
                activity.apigeeClientId,
                activity.serialNumber2,
                activity.orgId2,
                "primary-operator-ssid",
                activity.isSupportVisible.value.getPasswordForNetwork(activity.wifiViewModel.pendingNetwork.value?.name ?: ""),
            )
        } else if (result is Result.Error) {
            activity.qrDialogState.value = false
            activity.signInState.value = true
            activity.subtitleText.value = activity.mapGenericError(
                result.errorType,
                result.errorDesc
            )
        } else if (result is Result.Loading) {
            activity.qrDialogState.value = true
        } else {
            // Other results reset only signInState and leave qrDialogState unchanged.
            activity.signInState.value = false
        }
    }
}
