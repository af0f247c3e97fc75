/*
 * Collects station-list results for the assign-device screen. On success, it fills two lists in
 * the assign-device state: the profile's stations, read back from the station view model, and the
 * full list from the result. While loading, the deleting flag is set. An error clears the deleting
 * flag and sets a mapped message, and any other result clears both flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse

class DeviceListCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<StationListResponse>> {

    override suspend fun emit(value: Result<StationListResponse>) {
        handleDeviceResult(value)
    }

    private suspend fun handleDeviceResult(result: Result<StationListResponse>) {
        when (result) {
            is Result.Success<StationListResponse> -> {
                // The profile list is whatever setProfileStationsModel last stored, for example
                // from DeviceUpdateCollector. The second copy reads the value written here, so
                // both fields are kept.
                activity.assignDeviceState.value = activity.assignDeviceState.value.copy(
                    stationListResponseForProfile =
                        activity.stationViewModel.getProfileStationsModel()
                )
                activity.assignDeviceState.value = activity.assignDeviceState.value.copy(
                    stationListResponseAll = result.data
                )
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
