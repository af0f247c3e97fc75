/*
 * Handles the result of a save request for the thing form. On Success it reads the form state from
 * thingsViewModel and saves a copy whose name is trimmed of surrounding whitespace. It then
 * records a tracking event, shows a saved message and clears loading. Errors are mapped with
 * mapErrorOf and always shown.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.StringRes

private class ThingsSaveCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                val formState = activity.thingsViewModel.getUiState()
                // Only the copy passed to saveThing is trimmed, and a name made only of spaces
                // becomes an empty string.
                activity.thingsViewModel.saveThing(
                    formState.copy(
                        name = formState.name.trim()
                    )
                )
                activity.trackPendoEvent("Things", "Thing Edited & Saved")
                activity.showMessage(
                    activity.getString(StringRes.thingSavedMessage)
                )
                activity.loadingVisible.value = false
            }
            is Result.Error -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = true
                activity.errorMessage.value = activity.mapErrorOf(state.errorType, state.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingVisible.value = true
            }
            else -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
