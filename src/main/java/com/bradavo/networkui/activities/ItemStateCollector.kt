/*
 * Handles Result emissions for the device list. Success stores the DeviceListResponse in
 * primaryState.wifiCountState and clears loadingState. Error clears loading, sets errorState and
 * shows a mapGenericError message, Loading sets loadingState, and other subtypes clear both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.DeviceListResponse

class ItemStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        when (value) {
            is Result.Success<*> -> {

                // data is asserted non-null, so a Success with null data throws
                // NullPointerException before any state changes.
                activity.primaryState.value =
                    activity.primaryState.value.copy(
                        wifiCountState = value.data!! as DeviceListResponse
                    )

                activity.loadingState.value = false
            }

            is Result.Error -> {

                activity.loadingState.value = false
                activity.errorState.value = true
                activity.pendingState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                activity.loadingState.value = false
                activity.errorState.value = false
            }
        }
    }
}
