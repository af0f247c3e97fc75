/*
 * Handles Result emissions by refreshing the serial number. Success reads getSerialNumber from
 * deviceRepository into primaryState.serialNumberState and ignores the payload. Error clears
 * loading, sets errorState and a mapGenericError message, Loading sets loadingState, and other
 * subtypes clear both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class NetworkStateCollector(private val activity: MyNetworkActivity) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                // primaryState is replaced with a copy, so only serialNumberState changes and the
                // other fields keep their current values.
                activity.primaryState.value =
                    activity.primaryState.value.copy(
                        serialNumberState = activity.deviceRepository.getSerialNumber()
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
