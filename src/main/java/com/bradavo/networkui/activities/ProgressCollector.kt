/*
 * Handles feature-availability results and keeps the loading overlay, error flag and status
 * message in step with the request. On success the capability data is saved into the config, and
 * only then are the speed-test results requested. That fetch therefore waits on this stage
 * succeeding.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.FeatureAvailability

class ProgressCollector(
    private val activity: BandWidthActivity
) : FlowCollector<Result<FeatureAvailability>> {

    override suspend fun emit(result: Result<FeatureAvailability>) {
        handleResult(result)
    }

    private suspend fun handleResult(result: Result<FeatureAvailability>) {
        when (result) {
            is Result.Success -> {
                readOverlayState(activity).value = false
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    deviceCapabilityResponse = result.data
                )
                readViewModel(activity).fetchSpeedTestResults(
                    activity.accessToken2,
                    activity.apigeeClientId,
                    activity.serialNumber2
                )
            }

            is Result.Error -> {
                readOverlayState(activity).value = false
                readErrorState(activity).value = true
                // The text comes from the activity's mapGenericError, built from the error type
                // and description.
                readStatusMessage(activity).value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                // Loading is the only branch here that shows the overlay, and every other branch
                // hides it.
                readOverlayState(activity).value = true
            }

            else -> {
                readOverlayState(activity).value = false
                readErrorState(activity).value = false
            }
        }
    }
}
