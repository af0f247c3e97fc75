/*
 * Turns each network result of a pc update into screen state. Loading shows progress. Success and
 * Error both hide progress and show the dialog, with either the success message or the activity's
 * error message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import network.NetworkResult
import resources.PeopleStrings

class PcUpdateCollector(private val activity: EditPeopleActivity) : FlowCollector<NetworkResult<*>> {
    override suspend fun emit(value: NetworkResult<*>) {
        when (value) {
            is NetworkResult.Success -> {
                activity.getProgressVisible().value = false
                activity.getInfoMessage().value = activity.getString(PeopleStrings.successMessage)
                // Only success sets this back-navigating action. On error the previous primary
                // action stays in place.
                activity.setPrimaryAction(PcUpdateBackAction(activity))
                activity.getDeleteDialogVisible().value = true
            }

            is NetworkResult.Error -> {
                activity.getProgressVisible().value = false
                activity.getInfoMessage().value = activity.getErrorMessage(
                    value.errorType,
                    value.errorDesc
                )
                activity.getDeleteDialogVisible().value = true
            }

            is NetworkResult.Loading -> {
                activity.getProgressVisible().value = true
            }

            else -> {
                // Any other result hides both the progress indicator and the dialog.
                activity.getProgressVisible().value = false
                activity.getDeleteDialogVisible().value = false
            }
        }
    }
}
