/*
 * Applies each Result emitted into it to EditPeopleActivity's observable state: Loading shows
 * progress, Success stores a station list and passes on the application's runtime state, and Error
 * shows a message from getErrorMessage.
 */
package com.bradavo.peopleui.peopleactivities

import app.core.IMainApplication
import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse
import app.network.error.Result

internal class SaveStateCollector(
    val activity: EditPeopleActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }


    suspend fun handleState(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                // Success data must be a StationListResponse, or the unchecked cast throws before
                // any flag changes.
                activity.uiState.value = activity.uiState.value.copy(
                    stationListResponse = value.data as StationListResponse
                )
                // The application must implement IMainApplication, or this cast throws;
                // setRuntimeState runs only after uiState holds the new list.
                activity.setRuntimeState(
                    (activity.application as IMainApplication).getRuntimeState()
                )
                activity.progressVisible.value = false
            }

            is Result.Error -> {
                activity.progressVisible.value = false
                activity.deleteDialogVisible.value = true
                activity.infoMessage.value = activity.getErrorMessage(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                activity.progressVisible.value = true
            }

            else -> {
                // Any other Result subtype clears both the spinner and the dialog.
                activity.progressVisible.value = false
                activity.deleteDialogVisible.value = false
            }
        }
    }
}
