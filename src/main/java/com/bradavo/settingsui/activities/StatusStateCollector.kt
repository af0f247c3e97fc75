/*
 * Applies each avatar result a flow emits to the activity. Success passes the AvatarResponse to
 * applyDashboardState and then hides the dialog. Error hides the dialog and shows text from
 * resolveTextFor. Loading shows the dialog, and other results clear dialog and error.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import settings.model.AvatarResponse
import app.network.error.Result

class StatusStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<AvatarResponse>> {

    override suspend fun emit(value: Result<AvatarResponse>) {
        handleStatusState(value)
    }

    private fun handleStatusState(result: Result<AvatarResponse>) {
        when (result) {
            is Result.Success -> {
                activity.applyDashboardState(result.data)
                activity.showDialogState.value = false
            }

            is Result.Error -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = true
                // This uses resolveTextFor, as login and reset do, not the generic mapping.
                activity.emailState.value =
                    activity.resolveTextFor(result.errorType, result.errorDesc)
            }

            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
