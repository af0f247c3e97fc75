/*
 * Maps each logout result a flow emits onto the activity's dialog, error and message state.
 * Success hides the progress dialog, shows a success toast and refreshes device info. Error hides
 * the dialog and shows mapped error text. Loading shows the dialog, and other results clear dialog
 * and error.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.res.dimens.StringIds

class LogoutStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<Any>> {

    override suspend fun emit(value: Result<Any>) {
        handleLogoutState(value)
    }

    private fun handleLogoutState(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                activity.showDialogState.value = false
                activity.showToast(activity.getString(StringIds.successMessage))
                activity.deviceInfoViewModel.refresh()
            }

            is Result.Error -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = true
                // This uses the generic error mapping, while the login path uses resolveTextFor.
                activity.emailState.value = activity.mapGenericError(
                    result.errorType,
                    result.errorDesc
                )
            }

            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
