/*
 * Handles results for the default-priority dialog by updating the activity's shared state. On
 * success it stores a success message and launches j() on the default-priority sheet in the
 * activity's coroutine scope. Error and loading results are handled the same way as in the
 * priority collector.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import priorities.model.DefaultPrioritiesModel
import app.network.error.Result
import resources.Strings

internal class DefaultPriorityEventCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Result<DefaultPrioritiesModel>> {

    override suspend fun emit(value: Result<DefaultPrioritiesModel>) {
        handleState(value)
    }

    private suspend fun handleState(value: Result<DefaultPrioritiesModel>) {
        when {
            value is Result.Success -> {
                activity.showAllState.value = false

                // The success text goes into errorMessageState, the same field that holds error
                // messages.
                activity.errorMessageState.value = activity.getString(Strings.successMessage)
                activity.coroutineScope.launch {
                    activity.sheetStateForDefaultPriorityDialog.j()
                }.invokeOnCompletion {
                    if (!activity.sheetStateForDefaultPriorityDialog.k()) {
                        activity.defaultDialogState.value = false
                    }
                }
            }
            value is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }

            value is Result.Loading -> {
                activity.showAllState.value = true
            }

            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
            }
        }
    }
}
