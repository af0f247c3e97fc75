/*
 * Applies each Result emitted into it to EditPeopleActivity's observable state: Loading shows
 * progress, Success stores the edit response and refreshes the bottom sheet spec, and Error
 * reports a message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.EditPersonaModelResponse
import app.network.error.Result

internal class DeleteStateCollector(
    val activity: EditPeopleActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    suspend fun handleState(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                // Success data must be an EditPersonaModelResponse, or the unchecked cast throws
                // before any flag changes.
                activity.uiState.value = activity.uiState.value.copy(
                    editPersonaModelResponse = value.data as EditPersonaModelResponse
                )
                activity.progressVisible.value = false
                // Runs only after uiState holds the new response.
                activity.viewModel.overrideBottomSheetSpec()
            }

            is Result.Error -> {
                activity.progressVisible.value = false
                // Failure hides progress, makes the delete dialog visible and fills it with the
                // text from mapGenericError.
                activity.deleteDialogVisible.value = true
                activity.infoMessage.value = activity.mapGenericError(value.errorType, value.errorDesc)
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
