/*
 * Handles router-map results. A success stores the map in the shared config, then fetches the
 * speed-test topology when the config reports new results, or otherwise sets the progress value
 * from the most recent listed speed test. An error shows the error state with a mapped message,
 * and loading shows the overlay.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector
import model.DashboardRouterMapModel

class TestResultCollector(private val activity: BandWidthActivity) :
    FlowCollector<Result<DashboardRouterMapModel>> {

    override suspend fun emit(result: Result<DashboardRouterMapModel>) {
        handleResult(result)
    }

    private suspend fun handleResult(result: Result<DashboardRouterMapModel>) {
        when (result) {
            is Result.Success -> {
                readConfigState(activity).value = readConfigState(activity).value.copy(
                    routerMapResponse = result.data
                )
                if (readConfigState(activity).value.hasNewResults(activity)) {
                    readViewModel(activity).fetchSpeedTestTopology()
                } else {
                    // getOrNull(0) gives null on an empty list, and the elvis then passes 0.0, so
                    // having no results means a progress value of 0.0.
                    val recentSpeedTestResult = readConfigState(activity).value.refreshSpeedTestList(
                        activity
                    ).getOrNull(0)
                    readViewModel(activity).setProgressValue(
                        recentSpeedTestResult?.lastTestRanOn ?: 0.0
                    )
                }
                readOverlayState(activity).value = false
                // Cached data still updates the screen, but a toast tells the user that cached
                // data is being used.
                if (result.cached) {
                    activity.showToast(activity.getString(StringResources.usingCachedData))
                }
            }

            is Result.Error -> {
                readOverlayState(activity).value = false
                readErrorState(activity).value = true
                readStatusMessage(activity).value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                readOverlayState(activity).value = true
            }

            else -> {
                readOverlayState(activity).value = false
                readErrorState(activity).value = false
            }
        }
    }
}
