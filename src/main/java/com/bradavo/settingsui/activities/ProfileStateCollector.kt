/*
 * Applies each admin profile result a flow emits to the activity's UI state. On success the same
 * AdminGetResponse is copied into both the units state and the time state. Error shows generic
 * mapped text, Loading shows the progress dialog, and other results clear dialog and error.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import settings.model.AdminGetResponse
import app.network.error.Result

class ProfileStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<AdminGetResponse>> {

    override suspend fun emit(value: Result<AdminGetResponse>) {
        handleProfileState(value)
    }

    private fun handleProfileState(result: Result<AdminGetResponse>) {
        when (result) {
            is Result.Success -> {
                activity.showDialogState.value = false
                // copy replaces only adminResponse, so the other fields of the units state are
                // kept; timeState below is updated the same way.
                activity.unitsStateValue.value =
                    activity.unitsStateValue.value.copy(adminResponse = result.data)
                activity.timeState.value =
                    activity.timeState.value.copy(adminResponse = result.data)
            }

            is Result.Error -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = true
                // Error text comes from mapGenericError, the same mapping the logout collector
                // uses.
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
