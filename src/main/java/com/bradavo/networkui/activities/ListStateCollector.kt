/*
 * Handles Result emissions by refreshing the model name. Success ignores the payload and instead
 * reads getModelName from deviceRepository into primaryState.modelNameState. Errors set errorState
 * and a mapGenericError message, Loading raises loadingState, and other subtypes clear both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class ListStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                // The success payload is not read here, because the model name comes from the
                // repository at the moment of the emission.
                activity.primaryState.value =
                    activity.primaryState.value.copy(
                        modelNameState = activity.deviceRepository.getModelName()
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
