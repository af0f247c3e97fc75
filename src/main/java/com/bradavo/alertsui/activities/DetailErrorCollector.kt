/*
 * Maps a detail request's Result onto dialog flags: Loading shows the settings dialog, Success
 * hides it and opens the detail sheet, and Error hides it and shows a mapped message.
 */
package com.bradavo.alertsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

private class DetailErrorCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when(result) {
            is Result.Success<*> -> {
                activity.showSettingsDialog.value = false
                // showDetailSheet in ShowDetailSheet.kt sets this flag back to false, so every
                // later Success can raise it again.
                activity.showDetailSheet.value = true
            }
            is Result.Error -> {
                activity.showSettingsDialog.value = false
                activity.showMessage.value = true
                activity.messageText.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.showSettingsDialog.value = true
            }
            else -> activity.showMessage.value = false
        }
    }
}
