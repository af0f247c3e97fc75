/*
 * Collects Arlo list results into the activity state. Success clears qrDialogState and copies the
 * data into userState.arloListResponse. Error clears qrDialogState and sets subtitleText from
 * mapGenericError. Loading sets qrDialogState, and any other Result clears it and signInState.
 */
package com.bradavo.home.activities

import app.network.error.Result
import model2.ArloListResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeErrorStateCollector(
    private val activity: HomeActivity,
) : FlowCollector<Result<ArloListResponse>> {
    override suspend fun emit(value: Result<ArloListResponse>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<ArloListResponse>) {
        if (result is Result.Success) {
            activity.qrDialogState.value = false
            activity.userState.value = activity.userState.value.copy(
                arloListResponse = result.data
            )
        } else if (result is Result.Error) {
            // Unlike the network collectors, an error here does not set signInState.
            activity.qrDialogState.value = false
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
