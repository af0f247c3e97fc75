/*
 * Collects latency result lists, saves them in the shared config and then asks the view model for
 * the latency results again. An error records a failure message. The test button drops back to
 * Idle only when a test is marked as running.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import app.ui.dividers.ButtonState
import kotlinx.coroutines.flow.FlowCollector
import model2.DeviceLatencyResultResponse
import resources.Strings

class ResultCollector(private val activity: BandWidthActivity) :
    FlowCollector<Result<List<DeviceLatencyResultResponse>>> {

    override suspend fun emit(result: Result<List<DeviceLatencyResultResponse>>) {
        handleResult(result)
    }

    private suspend fun handleResult(result: Result<List<DeviceLatencyResultResponse>>) {
        when (result) {
            is Result.Success<List<DeviceLatencyResultResponse>> -> {
                // The !! throws if a success arrives with null data, so every success here must
                // carry a list.
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    latencyResults = (result as Result.Success).data!!
                )
                readViewModel(activity).fetchLatencyResults(
                    activity.accessToken2,
                    activity.apigeeClientId,
                    activity.serialNumber2
                )
            }

            is Result.Error -> {
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    errorMessage = activity.getString(Strings.speedTestFailed)
                )
                if (readTestRunningState(activity).value) {
                    activity.testState.value = ButtonState.Idle
                }
            }

            is Result.Loading -> {
                // While a test is Running the overlay is left alone, so loading updates do not
                // raise it over the running test.
                if (activity.testState.value != ButtonState.Running) {
                    readOverlayState(activity).value = true
                }
            }

            else -> {
                readOverlayState(activity).value = false
                readErrorState(activity).value = false
            }
        }
    }
}
