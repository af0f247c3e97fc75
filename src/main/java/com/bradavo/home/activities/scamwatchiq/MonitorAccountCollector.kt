/*
 * Handles the result of adding a monitored email. A success hides the dialog, empties the
 * monitoring email field and refreshes setup data. An error whose description contains the
 * already-monitored text becomes an inline field error, and other errors show the mapped generic
 * message.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import app.validation.UiText
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector
import app.resources.ResourceIds2

class MonitorAccountCollector(private val activity: ScamWatchIQSetupAccountActivity) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        when (value) {
            is Result.Success -> {
                (activity.application as IBradavoApplication).logger.log("Test","API call collect")

                //function to update dialog visible state with status for API call
                activity.dialogVisibleState.value = false

                // Only monitoringEmail is reset here, and copy keeps the rest of the form,
                // including any earlier monitoringEmailError.
                activity.accountViewModel.setFormState(activity.accountViewModel.formState.copy(monitoringEmail = ""))
                activity.setupViewModel.refresh()
            }
            is Result.Error -> {
                activity.dialogVisibleState.value = false
                // The match ignores case and checks for a substring, so the server text may have
                // other words around it.
                if (value.errorDesc.contains("This email is already being monitored", true)){
                    activity.accountViewModel.setFormState(activity.accountViewModel.formState.copy(monitoringEmailError = UiText.DynamicString(activity.getString(ResourceIds2.emailAlreadyMonitoredError))))
                } else {
                    activity.errorVisibleState.value = true
                    activity.errorMessageState.value =
                        activity.mapGenericError(value.errorType, value.errorDesc)
                }

            }

            is Result.Loading -> activity.dialogVisibleState.value = true
            else -> {
                activity.dialogVisibleState.value = false
                activity.errorVisibleState.value = false
            }
        }
    }
}
