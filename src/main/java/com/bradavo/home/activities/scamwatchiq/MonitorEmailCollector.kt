/*
 * Consumes the monitoring mail list request. The list is stored in uiState first; then, if both
 * constructor strings are non-empty, it is searched by monitoringKey to set the selection, inform
 * the dashboard controller and pick a breach dialog. The email string only gates the lookup, and
 * matching uses monitoringKey alone. Errors and other states get the same flag handling as the
 * sibling collectors.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.MonitoringMailList as MailRecipientList

/** Applies the loaded monitoring mail list. When an email and monitoring key were passed in, selects the matching entry and opens the breach dialog that fits its breach count. */
internal class MonitorEmailCollector(
    private val activity: ScamWatchIQMonitoringActivity,
    private val email: String,
    private val monitoringKey: String
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                // A null payload clears monitoringMailList in uiState.
                val mailList = state.data as MailRecipientList?

                activity.uiState.value =
                    activity.uiState.value.copy(monitoringMailList = mailList)


                activity.isLoading.value = false

                if (email.isNotEmpty() && monitoringKey.isNotEmpty()) {
                    // Searches the options derived from the uiState just written; firstOrNull
                    // takes the first match when keys repeat, and gives null when there are no
                    // options or no match, in which case nothing is selected.
                    val requestedEntity =
                        activity.uiState.value.getMonitoringMailOptions()?.firstOrNull {
                            it.monitoringKey == monitoringKey
                        }
                    if (requestedEntity != null) {
                        activity.selectedEmail.value = requestedEntity
                        activity.dashboardController.selectMonitoringKey(requestedEntity.monitoringKey)
                        // A breachCount of 0 or less opens neither dialog; for example, 1 opens
                        // the single dialog and 3 opens the multi dialog.
                        if (requestedEntity.breachCount == 1) {
                            activity.showSingleBreachDialog.value = true
                        } else if (requestedEntity.breachCount > 1) {
                            activity.showMultiBreachDialog.value = true
                        }
                    }
                }
            }

            is Result.Error -> {
                activity.isLoading.value = false
                activity.showError.value = true
                activity.errorMessage.value = activity.mapGenericError(
                    state.errorType,
                    state.errorDesc
                )
            }

            is Result.Loading -> {
                activity.isLoading.value = true
            }

            else -> {
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}
