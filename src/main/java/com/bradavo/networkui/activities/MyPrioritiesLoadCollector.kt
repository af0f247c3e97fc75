/*
 * Turns each emitted load result into state on the priorities activity. Loading shows the busy
 * indicator. Success hides it, pushes priorities to the server and resets the priority-mode flags.
 * Errors hide the indicator, raise the error dialog and set the mapped error text. Any other value
 * hides both the indicator and the dialog.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class MyPrioritiesLoadCollector(
    private val activity: MyPrioritiesActivity,
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) = handleLoadState(value)

    suspend fun handleLoadState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.defaultPriorityModel.pushPrioritiesToServer()
                activity.disableDefaultPriorityMode = false
                activity.disableSchedulePriorityMode = false
                activity.isDefaultPriorityEnabled = false
                // Cleared to an empty string so earlier scheduled-priority error text no longer
                // shows after a successful load.
                activity.scheduledPriorityModel.errorDesc = ""
            }

            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialog.value = true
                activity.hasError.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading ->
                activity.showAllState.value = true

            else -> {
                activity.showAllState.value = false
                activity.errorDialog.value = false
            }
        }
    }
}
