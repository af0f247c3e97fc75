/*
 * Collects places-list results and reflects them in the activity. Loading shows the progress
 * dialog, success hides it and stores the list in UI state, and errors show a mapped message.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import app.places.model.PlacesListResponseModel
import kotlinx.coroutines.flow.FlowCollector

class StateUpdateCollector(
    private val activity: ViewEquipmentActivity
) : FlowCollector<Result<PlacesListResponseModel>> {

    override suspend fun emit(value: Result<PlacesListResponseModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<PlacesListResponseModel>) {
        when (result) {
            is Result.Loading -> activity.showBandwidthDialog.value = true

            is Result.Success<PlacesListResponseModel> -> {
                activity.showBandwidthDialog.value = false
                // copy replaces only placesList and keeps every other field of the current UI
                // state.
                activity.uiState = activity.uiState.copy(placesList = result.data)
            }

            is Result.Error -> {
                activity.showBandwidthDialog.value = false
                activity.showErrorDialog.value = true
                activity.errorMessage.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            else -> {
                activity.showBandwidthDialog.value = false
                activity.showErrorDialog.value = false
            }
        }
    }
}
