/*
 * Collects the results of a persona edit request and maps each one onto the activity's progress,
 * message and error states. On success it passes the response data to the devices view model
 * before hiding progress.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.EditPersonaModelResponse
import app.network.error.Result

internal class DeleteStateCollector(
    private val activity: PeopleActivity,
) : FlowCollector<Result<EditPersonaModelResponse>> {

    override suspend fun emit(value: Result<EditPersonaModelResponse>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<EditPersonaModelResponse>) {
        when (result) {
            is Result.Success -> {
                activity.devicesViewModel.onPersonaEdited(result.data)
                activity.showProgress.value = false
            }

            is Result.Error -> {
                activity.showProgress.value = false
                activity.showMessage.value = true
                // The error text comes from the activity's generic mapping of the error type and
                // description.
                activity.errorMessageState.value = activity.mapGenericError(
                    result.errorType,
                    result.errorDesc
                )
            }

            is Result.Loading -> {
                activity.showProgress.value = true
            }

            else -> {
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }
    }
}
