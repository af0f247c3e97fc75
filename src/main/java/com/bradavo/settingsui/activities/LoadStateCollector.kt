/*
 * Maps each emitted Result onto the activity's progress dialog, error text and error visibility.
 * Loading shows the dialog, and Success hides it and asks the settings API for the selected index.
 * Error hides it and shows a message mapped from the error type and description.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class LoadStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.showDialog.value = false
                activity.getSettingsApi().getSelectedIndex()
            }

            is Result.Error -> {
                activity.showDialog.value = false
                activity.emailError.value = activity.mapGenericError(state.errorType, state.errorDesc)
                activity.isErrorVisible.value = true
            }

            is Result.Loading -> {
                activity.showDialog.value = true
            }

            else -> {
                activity.showDialog.value = false
                activity.isErrorVisible.value = false
            }
        }
    }
}
