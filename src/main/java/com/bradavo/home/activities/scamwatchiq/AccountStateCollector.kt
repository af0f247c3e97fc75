/*
 * Stores a loaded account detail in the activity's runtime state under a fixed key and drives the
 * progress dialog and error message from the same result stream.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class AccountStateCollector(private val activity: ScamWatchIQSetupAccountActivity) : FlowCollector<Result<Any?>> {
    override suspend fun emit(value: Result<Any?>) {
        when (value) {
            is Result.Success -> {
                activity.dialogVisibleState.value = false
                // value.data is cast to non-null Any, so a Success carrying null throws at this
                // cast.
                activity.getRuntimeState().put("SCAMWATCHACCOUNTDETAIL", value.data as Any)
            }
            is Result.Error -> {
                activity.dialogVisibleState.value = false
                // This error branch sets the message but leaves errorVisibleState unchanged.
                activity.errorMessageState.value =
                    activity.mapGenericError (value.errorType, value.errorDesc)
            }
            is Result.Loading -> activity.dialogVisibleState.value = true
            else -> activity.errorVisibleState.value = false
        }
    }
}
