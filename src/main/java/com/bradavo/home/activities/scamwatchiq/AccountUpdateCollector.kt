/*
 * Applies the result of a monitoring-list update to the activity. A success swaps only the mail
 * list inside monitoredItemsState through copy, so its other fields are kept, and then hides the
 * dialog. An error hides the dialog and shows the mapped message. Loading shows the dialog, and
 * any other result clears both the dialog and the error.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.MonitoringMailList as MailRecipientList

class AccountUpdateCollector(private val activity: ScamWatchIQSetupAccountActivity) : FlowCollector<Result<MailRecipientList>> {
    override suspend fun emit(value: Result<MailRecipientList>) {
        when (value) {
            is Result.Success -> {
                //function to update monitoring email list with success response for API call
                activity.monitoredItemsState.value = activity.monitoredItemsState.value.copy(
                    monitoringMailList = value.data
                )
                //function to update dialog visible state with status for API call
                activity.dialogVisibleState.value = false
            }
            is Result.Error -> {
                // The message is built by mapGenericError from the error code and its description.
                activity.dialogVisibleState.value = false
                activity.errorVisibleState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> activity.dialogVisibleState.value = true
            else -> {
                activity.dialogVisibleState.value = false
                activity.errorVisibleState.value = false
            }
        }
    }
}
