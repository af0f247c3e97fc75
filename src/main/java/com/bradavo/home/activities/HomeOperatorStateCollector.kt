/*
 * Collects primary router SSID results into the activity state. Success copies the data into
 * isSupportVisible.routerSsidPrimaryResponseModel, selects the pending network and clears
 * qrDialogState. Error clears qrDialogState, sets signInState and writes the mapGenericError text
 * into subtitleText. Loading sets qrDialogState, and any other Result clears both flags. No
 * passphrase update follows here.
 */
package com.bradavo.home.activities

import app.network.error.Result
import model2.RouterSsidPrimaryResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeOperatorStateCollector(
    private val activity: HomeActivity,
) : FlowCollector<Result<RouterSsidPrimaryResponse>> {
    override suspend fun emit(value: Result<RouterSsidPrimaryResponse>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<RouterSsidPrimaryResponse>) {
        if (result is Result.Success) {
            activity.isSupportVisible.value = activity.isSupportVisible.value.copy(
                routerSsidPrimaryResponseModel = result.data
            )
            // This reads shareItems after the copy above, taking the first entry, or null when the
            // list is empty.
            activity.wifiViewModel.pendingNetwork.value = activity.isSupportVisible.value.shareItems.firstOrNull()
            activity.qrDialogState.value = false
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
            activity.qrDialogState.value = false
            activity.signInState.value = false
        }
    }
}
