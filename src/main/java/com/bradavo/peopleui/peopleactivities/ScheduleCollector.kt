/*
 * Collects persona-station results for the assign-device screen. On success, it copies the station
 * settings held by the station view model (stored by ConfigCollector) into the assign-device
 * state, then adds the result's persona-station list. While loading, the deleting flag is set. An
 * error clears the deleting flag and sets a mapped message, and any other result clears both
 * flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.PersonaStationListModelResponse

class ScheduleCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<PersonaStationListModelResponse>> {

    override suspend fun emit(value: Result<PersonaStationListModelResponse>) {
        handleScheduleResult(value)
    }

    private suspend fun handleScheduleResult(result: Result<PersonaStationListModelResponse>) {
        when (result) {
            is Result.Success<PersonaStationListModelResponse> -> {
                // Two copies in a row: the second reads the value written by the first, so both
                // fields end up set.
                activity.assignDeviceState.value = activity.assignDeviceState.value.copy(
                    editPersonaResponse =
                        activity.stationViewModel.getStationSettings()
                )
                activity.assignDeviceState.value = activity.assignDeviceState.value.copy(
                    personaStationListResponse = result.data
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
