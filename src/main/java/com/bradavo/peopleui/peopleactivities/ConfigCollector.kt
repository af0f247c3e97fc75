/*
 * Collects a flow of edit-persona results and mirrors each one onto the activity. On success, the
 * data is stored as the station settings on the station view model, where ScheduleCollector later
 * reads it. While loading, the deleting flag is set. An error clears the deleting flag and
 * publishes a message from the generic error mapping.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.EditPersonaModelResponse

class ConfigCollector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<EditPersonaModelResponse>> {

    override suspend fun emit(value: Result<EditPersonaModelResponse>) {
        handleUserResult(value)
    }

    private suspend fun handleUserResult(result: Result<EditPersonaModelResponse>) {
        when (result) {
            is Result.Success<EditPersonaModelResponse> -> {
                activity.stationViewModel.setStationSettings(result.data)
                activity.deleting.value = false
            }

            is Result.Error -> {
                activity.deleting.value = false
                // On error, uploading is set to true alongside the message, while the fallback
                // branch sets it to false.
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
