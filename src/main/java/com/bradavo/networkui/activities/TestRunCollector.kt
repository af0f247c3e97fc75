/*
 * Handles speed-test result lists. A success stores the results, starts a TestCountdownTimer and
 * copies the newest download, upload, last-run time and ping values into the app's key-value
 * store. An error sets a failure message and resets a running test to Idle. Loading raises the
 * overlay only when no test is Running.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import app.ui.dividers.ButtonState
import app.core.ICoreApplication
import kotlinx.coroutines.flow.FlowCollector
import model2.RunSpeedTestResultResponseItem
import resources.Strings

class TestRunCollector(private val activity: BandWidthActivity) :
    FlowCollector<Result<List<RunSpeedTestResultResponseItem>>> {

    override suspend fun emit(result: Result<List<RunSpeedTestResultResponseItem>>) {
        handleResult(result)
    }

    private suspend fun handleResult(result: Result<List<RunSpeedTestResultResponseItem>>) {
        when (result) {
            is Result.Success -> {
                readOverlayState(activity).value = false
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    runSpeedTestResults = result.data
                )
                TestCountdownTimer(activity).start()
                // The results are read back from the config just written, so they match
                // result.data. latencyResults is whatever an earlier latency fetch last stored in
                // the config.
                val speedTestResults =
                    readConfigState(activity).value.runSpeedTestResults
                val latencyResults =
                    readConfigState(activity).value.latencyResults
                // Store the latest results in the app's key-value store
                val keyValueStore = (activity.application as ICoreApplication).keyValueStore
                // Only the first list entry is saved. An empty list writes empty strings to all
                // three keys, so older values are not left behind.
                if (speedTestResults.isNotEmpty()) {
                    keyValueStore.put(
                        "DOWNLOAD",
                        speedTestResults[0].ds.toString()
                    )
                    keyValueStore.put(
                        "UPLOAD",
                        speedTestResults[0].us.toString()
                    )
                    keyValueStore.put(
                        "LAST_TEST_RAN_ON",
                        readConfigState(activity).value.formatLastTested(activity)
                    )
                } else {
                    keyValueStore.put("DOWNLOAD", "")
                    keyValueStore.put("UPLOAD", "")
                    keyValueStore.put("LAST_TEST_RAN_ON", "")
                }
                // Ping follows the same rule, and a null latency list is treated the same as an
                // empty one.
                if (latencyResults.isNullOrEmpty()) {
                    keyValueStore.put("PING", "")
                } else {
                    keyValueStore.put(
                        "PING",
                        latencyResults[0].latency.toString()
                    )
                }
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
