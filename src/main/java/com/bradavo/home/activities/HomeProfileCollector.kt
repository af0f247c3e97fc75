/*
 * Applies agent-availability Results to the activity. A success copies the availability into the
 * dashboard user state. The dialog shows only while the Result is Loading; any other state hides
 * it.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.uimodel.DashboardUiModel
import model.CiqAgentAvailability as AgentAvailability
import kotlinx.coroutines.flow.FlowCollector

class HomeProfileCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        val result = value
        with(activity) {
            when (result) {
                is Result.Success -> {
                    // Requires userState to already hold a DashboardUiModel, since the cast throws
                    // otherwise.
                    val userInfo = userState.value as DashboardUiModel
                    // copy keeps every other user field unchanged. A null payload becomes a
                    // default AgentAvailability rather than null.
                    userState.value =
                        userInfo.copy(
                            ciqAgentAvailability = (result.data as AgentAvailability?) ?: AgentAvailability(),
                        )
                    qrDialogState.value = false
                }
                is Result.Error -> {
                    qrDialogState.value = false
                }
                is Result.Loading -> {
                    qrDialogState.value = true
                }
                else -> {
                    qrDialogState.value = false
                }
            }
        }
    }
}
