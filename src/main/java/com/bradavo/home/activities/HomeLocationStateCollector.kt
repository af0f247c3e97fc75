/*
 * Collects network-password results into the activity state. Success copies the data into
 * isSupportVisible.apigeeNetworkPasswordResponse and clears qrDialogState. Error clears
 * qrDialogState, sets signInState and maps the error into subtitleText. Loading sets
 * qrDialogState.
 */
package com.bradavo.home.activities

import app.network.error.Result
import model2.ApigeeNetworkPasswordResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeLocationStateCollector(
    private val activity: HomeActivity,
) : FlowCollector<Result<ApigeeNetworkPasswordResponse>> {
    override suspend fun emit(value: Result<ApigeeNetworkPasswordResponse>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<ApigeeNetworkPasswordResponse>) {
        if (result is Result.Success) {
            activity.isSupportVisible.value = activity.isSupportVisible.value.copy(
                apigeeNetworkPasswordResponse = result.data
            )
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
            // Only signInState is reset for other results; qrDialogState keeps whatever value it
            // already had.
            activity.signInState.value = false
        }
    }
}
