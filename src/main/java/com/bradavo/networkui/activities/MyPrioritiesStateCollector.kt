/*
 * Applies loading and error state from a Result to the activity. Success sets showAllState to
 * false and then calls priorityMenuModel.isNetworkAvailable(), whose return value is not used.
 * Error sets showAllState to false and opens the dialog with the mapped message. Loading sets
 * showAllState, and any other subtype hides both the loading flag and the error dialog.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class MyPrioritiesStateCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    suspend fun handleState(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.priorityMenuModel.isNetworkAvailable()
            }

            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                activity.showAllState.value = true
            }

            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
            }
        }
    }
}
