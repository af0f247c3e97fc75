/*
 * Handles the response to starting a latency test. A success clears the overlay, stores the
 * response in the config and requests the speed-test results. An error stores a failure message
 * and resets the button to Idle without checking whether a test was running. Loading shows the
 * overlay.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import app.ui.dividers.ButtonState
import kotlinx.coroutines.flow.FlowCollector
import model2.DeviceRunLatencyTestResponse
import resources.Strings

class ServiceResultCollector(private val activity: BandWidthActivity) :
    FlowCollector<Result<DeviceRunLatencyTestResponse>> {

    override suspend fun emit(result: Result<DeviceRunLatencyTestResponse>) {
        handleResult(result)
    }

    private suspend fun handleResult(result: Result<DeviceRunLatencyTestResponse>) {
        when (result) {
            is Result.Success -> {
                readOverlayState(activity).value = false
                // Only runLatencyTestResponse changes in the copy, and fields stored by the other
                // collectors stay in place.
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    runLatencyTestResponse = result.data
                )
                readViewModel(activity).fetchSpeedTestResults(
                    activity.accessToken2,
                    activity.apigeeClientId,
                    activity.serialNumber2
                )
            }

            is Result.Error -> {
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    errorMessage = activity.getString(Strings.speedTestFailed)
                )
                activity.testState.value = ButtonState.Idle
            }

            is Result.Loading -> {
                readOverlayState(activity).value = true
            }

            else -> {
                // Any other kind of result hides both the overlay and the error flag.
                readOverlayState(activity).value = false
                readErrorState(activity).value = false
            }
        }
    }
}
