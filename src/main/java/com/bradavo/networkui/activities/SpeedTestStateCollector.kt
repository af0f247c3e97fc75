/*
 * Collects the speed test status of the router at viewModel.selectedRouterIndex in routerList. It
 * decides whether to record the result, record an empty placeholder, or call scheduleRouterSwitch.
 * Every branch that records something then calls triggerNextRouterTest. Branches that record
 * nothing call scheduleRouterSwitch while not timed out, so isTimedOut decides when a missing,
 * stale or erroneous result is given up on.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import model.Router
import app.network.error.Result
import model2.SpeedTestResult
import resources.Strings

// Handles the speed test status of the selected router
internal class SpeedTestStateCollector(private val activity: BandWidthActivity)
    : FlowCollector<Result<*>> {
    /**
     * Computed on each access, so they follow the activity's current view model and state holder.
     */
    private val viewModel get() = activity.viewModel
    private val uiState get() = activity.configState

    private fun currentRouter(): Router =
        viewModel.routerList[viewModel.selectedRouterIndex]

    /**
     * Index 0 yields the no-router message. Any other index formats routerStatusMessage around
     * text built from the router's routerTree and name.
     */
    private fun BandWidthActivity.statusMessage(router: Router): String {
        if (viewModel.selectedRouterIndex == 0)
            return getString(Strings.noRouterMessage)
        val connectedString = uiState.value.buildConnectedMessage(
            routerTree = router.connectedTo.routerTree,
            routerName = router.routerName,
            context = this
        )
        return getString(Strings.routerStatusMessage, connectedString)
    }

    /**
     * Lets handleResult call the extension without an activity receiver in scope.
     */
    private fun statusMessage(router: Router): String {
        val message = activity.statusMessage(router)
        return message
    }

    override suspend fun emit(value: Result<*>) { handleResult(value) }

    fun handleResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                val router = currentRouter()
                val speedResult = result.data as SpeedTestResult?
                if (speedResult != null && speedResult.isFinal) {
                    if (!speedResult.isFailure) {
                        // Compare with the router's entry in the speed test list
                        val bandWidthTest = uiState.value.speedTestList
                            .firstOrNull {
                                viewModel.selectedRouterIndex != -1 && it.routerId == router.routerId
                            }
                        // With no earlier entry for this router the baseline is 0.0. A dateTime of
                        // 5.0 against lastTestRanOn 3.0 is recorded, while 3.0 against 3.0 is
                        // treated as stale.
                        val previousRunTime = bandWidthTest?.lastTestRanOn ?: 0.0
                        if (speedResult.dateTime > previousRunTime) {
                            uiState.value.recordSpeedTestResult(
                                speedTestResult = speedResult,
                                activity = activity
                            )
                            activity.triggerNextRouterTest()
                        } else if (activity.isTimedOut) {
                            uiState.value.updateSpeedTestResult(
                                speedTestResult = SpeedTestResult(routerId = router.routerId),
                                routerStatus = statusMessage(router),
                                activity = activity
                            )
                            activity.triggerNextRouterTest()
                        } else {
                            viewModel.scheduleRouterSwitch()
                        }
                    } else {
                        // A final failure is stored as received, together with the router's status
                        // message.
                        uiState.value.updateSpeedTestResult(
                            speedTestResult = speedResult,
                            routerStatus = statusMessage(router),
                            activity = activity
                        )
                        activity.triggerNextRouterTest()
                    }
                } else if (activity.isTimedOut) {
                    uiState.value.updateSpeedTestResult(
                        speedTestResult = SpeedTestResult(routerId = router.routerId),
                        routerStatus = statusMessage(router),
                        activity = activity
                    )
                    activity.triggerNextRouterTest()
                } else {
                    viewModel.scheduleRouterSwitch()
                }
            }

            is Result.Error -> {
                // Errors follow the same timeout rule as a missing result.
                val router = currentRouter()
                if (activity.isTimedOut) {
                    uiState.value.updateSpeedTestResult(
                        speedTestResult = SpeedTestResult(routerId = router.routerId),
                        routerStatus = statusMessage(router),
                        activity = activity
                    )
                    activity.triggerNextRouterTest()
                } else {
                    viewModel.scheduleRouterSwitch()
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
