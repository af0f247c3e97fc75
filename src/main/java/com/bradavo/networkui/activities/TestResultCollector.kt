/*
 * Collects the response to starting a speed test and stores it in the config state. It also passes
 * the first router's lastTestRanOn to the view model as the progress value. While the test button
 * is Running, a success completes the run: it may refetch the device list, marks the button Done,
 * sets offline, clears the speed test results and schedules the button's return to Idle after
 * three seconds. Otherwise it only hides the progress overlay.
 */
package com.bradavo.networkui.activities

import app.ui.dividers.ButtonState
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result
import model2.SpeedTestResponse

// Handles the response to starting a speed test
internal class TestResultCollector(private val activity: BandWidthActivity)
    : FlowCollector<Result<*>> {
    private val viewModel get() = activity.viewModel
    private val uiState get() = activity.configState

    override suspend fun emit(value: Result<*>) { handleResult(value) }

    fun handleResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                // The cast throws if the application does not implement IBradavoApplication.
                val app = activity.application as IBradavoApplication
                app.logger().log("FireBaseHelper", "RouterCount insideSuccess")
                // uiState.value is re-read after each copy, so routerListOf and the later checks
                // see the stored response. An empty router list gives a progress value of 0.0.
                uiState.value = uiState.value.copy(
                    runSpeedTestResponse = result.data as SpeedTestResponse?)
                val speedtestValue = uiState.value.routerListOf(activity)
                    .firstOrNull()?.lastTestRanOn ?: 0.0
                viewModel.setProgressValue(speedtestValue)
                if (activity.testState.value == ButtonState.Running) {
                    if (uiState.value.isAppFeatureEnabled() && uiState.value.hasUnnamedResult()) {
                        viewModel.fetchDeviceList()
                    }
                    activity.testState.value = ButtonState.Done
                    activity.offline = true
                    val resetList = uiState.value.resetResults(uiState.value.speedTestList)
                    uiState.value = uiState.value.copy(speedTestList = resetList)
                    // The reset runs in a fresh CoroutineScope, so the three second delay in
                    // delayedIdleReset completes after this handler has returned.
                    CoroutineScope(ob.e0_2.c()).launch {
                        delayedIdleReset(activity)
                    }
                    activity.showOverlayProgressTestRunning.value = false
                } else {
                    activity.showOverlayProgress.value = false
                }
            }
            is Result.Error -> {
                activity.showOverlayProgress.value = false
                activity.showOverlayError.value = true
                activity.errorDescription.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
                // An error while the running overlay is shown returns the button straight to Idle.
                // The running overlay flag itself is left unchanged here.
                if (activity.showOverlayProgressTestRunning.value) {
                    activity.testState.value = ButtonState.Idle
                }
            }
            is Result.Loading -> {
                activity.showOverlayProgress.value = true
            }
            else -> {
                activity.showOverlayProgress.value = false
                activity.showOverlayError.value = false
            }
        }
    }
}
