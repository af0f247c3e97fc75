/*
 * Collects station-list results after a device update. On success, it stores the list as the
 * profile's stations in the station view model, where DeviceListCollector later reads it. While
 * loading, the deleting flag is set. An error clears the deleting flag and sets a mapped message,
 * and any other result clears both flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse

class DeviceUpdateCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<StationListResponse>> {

    override suspend fun emit(value: Result<StationListResponse>) {
        handleUpdateResult(value)
    }

    private suspend fun handleUpdateResult(result: Result<StationListResponse>) {
        when (result) {
            is Result.Success<StationListResponse> -> {
                activity.stationViewModel.setProfileStationsModel(result.data)
                activity.deleting.value = false
            }

            is Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorMessageState.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                activity.deleting.value = true
            }

            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}
