/*
 * Turns each result of an account load into screen state on the activity. A success only logs and
 * asks the setup view model to refresh, and does not hide the progress dialog itself. An error
 * hides the dialog and shows the mapped error, and loading shows the dialog.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector

class AccountLoadCollector(private val activity: ScamWatchIQSetupAccountActivity) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        when (value) {
            is Result.Success -> {
                (activity.application as IBradavoApplication).logger.log("Test","API call collect")
                activity.setupViewModel.refresh()
            }
            is Result.Error -> {
                // The error branch hides the dialog before turning the error on. The message comes
                // from mapGenericError applied to the error code and description.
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
