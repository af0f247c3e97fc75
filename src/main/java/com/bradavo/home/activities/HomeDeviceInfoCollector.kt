/*
 * Collects secondary-network results and mirrors each one into the activity's observable state.
 * Success copies the data into isSupportVisible and clears qrDialogState. Error clears
 * qrDialogState, sets signInState and writes the mapGenericError text for errorType and errorDesc
 * into subtitleText. Loading sets qrDialogState, and any other Result clears both flags.
 */
package com.bradavo.home.activities

import app.network.error.Result
import model2.SecondaryNetworkResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeDeviceInfoCollector(
    private val activity: HomeActivity,
) : FlowCollector<Result<SecondaryNetworkResponse>> {
    override suspend fun emit(value: Result<SecondaryNetworkResponse>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<SecondaryNetworkResponse>) {
        if (result is Result.Success) {
            activity.isSupportVisible.value = activity.isSupportVisible.value.copy(
                secondaryNetworkResponse = result.data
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
            // qrDialogState is true only while Loading is the latest emission, so every other
            // outcome sets it back to false.
            activity.qrDialogState.value = true
        } else {
            activity.qrDialogState.value = false
            activity.signInState.value = false
        }
    }
}
