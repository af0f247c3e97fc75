/*
 * Collects Result values for one device's details and stores a successful DeviceEntity in the
 * config state. It derives the search query from that device's type via getCategoryName. Errors
 * show the error overlay with a mapped description, and loading shows progress. Any other value,
 * null included, hides both overlays.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.model3.DeviceEntity

// Handles the device details response
internal class DeviceInfoStateCollector(private val activity: BandWidthActivity)
    : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleResult(value) }

    fun handleResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                activity.configState.value = activity.configState.value.copy(
                    thingsDeviceDetails = result.data as DeviceEntity?)
                activity.showOverlayProgress.value = false
                // Runs after the copy above so it reads the new thingsDeviceDetails. The !! throws
                // if the success carried no device or a device whose type is null.
                activity.searchQuery.value = activity.configState.value.getCategoryName(
                    activity.applicationContext,
                    activity.dashboardList.getDevices(),
                    activity.configState.value.thingsDeviceDetails?.type!!)
            }
            is Result.Error -> {
                activity.showOverlayProgress.value = false
                activity.showOverlayError.value = true
                activity.errorDescription.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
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
