/*
 * Collects Result values for a device action. A success hides progress, asks the view model to
 * fetch the device list again and shows diagnostics. Errors show the error overlay with a mapped
 * description, and loading shows progress. Anything else, null included, hides both overlays.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

// Handles the response to a device action
internal class RunStateCollector(private val activity: BandWidthActivity)
    : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleResult(value) }

    fun handleResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                activity.showOverlayProgress.value = false
                activity.viewModel.fetchDeviceList()
                activity.showDiagnostics.value = true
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
