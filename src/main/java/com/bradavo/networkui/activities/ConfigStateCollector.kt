/*
 * Collects Result values for the device list and maps each one onto the activity's observable
 * state: the progress flag, the error overlay and its description, and the config state's
 * thingsList. Any value other than Success, Error or Loading, null included, hides both overlays.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.model3.DeviceListResponse

// Handles the device list response
internal class ConfigStateCollector(private val activity: BandWidthActivity)
    : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleResult(value) }

    fun handleResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                activity.showOverlayProgress.value = false
                activity.configState.value = activity.configState.value.copy(
                    thingsList = result.data as DeviceListResponse?)
                // The refresh flag is cleared right after triggering the countdown, so later
                // successes do not start it again until it is set anew.
                if (activity.isShouldRefresh()) {
                    activity.triggerCountdown()
                    activity.setShouldRefresh(false)
                }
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
