/*
 * Handles each reset result a flow emits. Success sets countryState to false and then calls
 * triggerSubmit. Error shows text from resolveTextFor and then hides the dialog. Loading shows the
 * dialog, and other results clear dialog and error.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ResetStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<Any>> {

    override suspend fun emit(value: Result<Any>) {
        handleResetState(value)
    }

    private fun handleResetState(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                // Success does not touch showDialogState, so a dialog shown during Loading is
                // still visible after this branch.
                activity.countryState.value = false
                activity.triggerSubmit()
            }

            is Result.Error -> {
                activity.errorVisible.value = true
                activity.emailState.value =
                    activity.resolveTextFor(result.errorType, result.errorDesc)
                activity.showDialogState.value = false
            }

            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
