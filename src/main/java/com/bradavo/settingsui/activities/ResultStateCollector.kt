/*
 * Maps each support-list network result onto the activity's shared UI state. Loading shows the
 * progress dialog. Success stores the list in wifiState and Error shows the mapped error text, and
 * both hide the dialog.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import settings.model.SupportModel
import app.network.error.Result

internal class ResultStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<SupportModel>> {
    override suspend fun emit(value: Result<SupportModel>) = handleState(value)

    private fun handleState(value: Result<SupportModel>) {
        when (value) {
            is Result.Success -> {
                activity.showDialogState.value = false
                // copy keeps the other wifiState fields and replaces only the support list.
                activity.wifiState.value =
                    activity.wifiState.value.copy(settingSupportList = value.data)
            }

            is Result.Error -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = true
                // The error text goes into emailState, the same field that DashboardStateCollector
                // and FlagCollector write, so the most recent writer wins.
                activity.emailState.value =
                    activity.mapGenericError(
                        value.errorType,
                        value.errorDesc,
                    )
            }

            is Result.Loading -> {
                activity.showDialogState.value = true
            }

            else -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
