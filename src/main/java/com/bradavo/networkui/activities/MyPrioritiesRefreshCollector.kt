/*
 * Applies loading and error state from a refresh Result without storing any data. Error sets
 * showAllState to false and opens the dialog with the mapped message. Loading sets showAllState,
 * and any other subtype clears both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class MyPrioritiesRefreshCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    suspend fun handleState(value: Result<*>) {
        // Success changes nothing here, so after Loading then Success, showAllState stays true
        // unless something else resets it.
        when (value) {
            is Result.Success -> {
                // nothing to do on success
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
