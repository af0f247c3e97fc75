/*
 * Handles the account-creation result. A success refreshes setup data, records the new account,
 * marks the page ready and opens the secondary dialog and the sheet. A 400 or 401 starts one
 * re-login through the runtime store, passing SubmitAccountAction to retry the creation and
 * ShowAccountErrorAction to show this error. The activity's pendingSelectCreateauth2 flag limits
 * that path to a single attempt. Other errors become either an inline email error or the mapped
 * generic message.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import app.validation.UiText
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector
import app.resources.ResourceIds2

class AccountSubmitCollector(private val activity: ScamWatchIQSetupAccountActivity) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        when (value) {
            is Result.Success -> {
                (activity.application as IBradavoApplication).logger.log("Test","API call collect")
                activity.setupViewModel.refresh()

                activity.setupViewModel.onAccountCreated()
                activity.markPageReady()

                activity.secondaryDialogState.value = true

                activity.sheetVisibleState.value = true
            }
            is Result.Error -> {
                // On 400/401 re-authenticate once and retry the account creation
                if ((value.errorType == 401 || value.errorType == 400) && !activity.pendingSelectCreateauth2 ) {
                    // The flag is set before login starts, so a 400/401 from the retried request
                    // takes the else branch instead of looping.
                    activity.pendingSelectCreateauth2 = true
                    activity.getRuntimeStore().login(
                        SubmitAccountAction(activity),
                        ShowAccountErrorAction(activity, value)
                    )
                } else {
                    activity.dialogVisibleState.value = false
                    // A case-insensitive substring match on this server text shows an inline error
                    // on the account email field instead of the error state.
                    if (value.errorDesc.contains("subscriber with this email is already used by", true)){
                        activity.accountViewModel.setFormState(activity.accountViewModel.formState.copy(accountEmailError = UiText.DynamicString(activity.getString(ResourceIds2.emailAlreadyUsedError))))
                    } else {
                        activity.errorVisibleState.value = true
                        activity.errorMessageState.value =
                            activity.mapGenericError(value.errorType, value.errorDesc)
                    }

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
