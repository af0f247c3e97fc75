/*
 * Reacts to each speed-test run result from a flow by updating the activity's shared overlay,
 * config and button state. A success stores the response and goes straight on to the latency test,
 * using the activity's stored access token, client id and serial number. An error records a
 * failure message and resets the test button.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import app.ui.dividers.ButtonState
import kotlinx.coroutines.flow.FlowCollector
import model2.RunSpeedTestResponse
import resources.Strings

class DetailsCollector(private val activity: BandWidthActivity) :
    FlowCollector<Result<RunSpeedTestResponse>> {

    override suspend fun emit(result: Result<RunSpeedTestResponse>) {
        handleResult(result)
    }

    private suspend fun handleResult(result: Result<RunSpeedTestResponse>) {
        when (result) {
            is Result.Success -> {
                readOverlayState(activity).value = false
                // copy swaps in only the run response and leaves the rest of the config untouched.
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    runSpeedTestResponse = result.data
                )
                readViewModel(activity).startLatencyTest(
                    activity.accessToken2,
                    activity.apigeeClientId,
                    activity.serialNumber2
                )
            }

            is Result.Error -> {
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    errorMessage = activity.getString(Strings.speedTestFailed)
                )
                // Putting the button back to Idle lets the user start another test.
                activity.testState.value = ButtonState.Idle
            }

            is Result.Loading -> {
                readOverlayState(activity).value = false
            }

            else -> {
                readOverlayState(activity).value = false
                readErrorState(activity).value = false
            }
        }
    }
}
