/*
 * Mirrors each security-summary Result from a flow into the activity's shared state. Loading
 * raises the QR dialog flag, and both Success and Error lower it. Success stores the data as the
 * user state's primary securitySummary. Error replaces the subtitle with a message mapped from the
 * error type and description.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.network.error.Result.Error
import app.network.error.Result.Loading
import app.network.error.Result.Success
import security.model.SecuritySummaryModel
import kotlinx.coroutines.flow.FlowCollector

internal class LoadStateCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<SecuritySummaryModel>> {

    override suspend fun emit(value: Result<SecuritySummaryModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<SecuritySummaryModel>) {
        when (result) {

            is Loading -> HomeActivity.getQrDialogState(activity)
                .value = true

            is Success -> {
                HomeActivity.getQrDialogState(activity)
                    .value = false

                val userState = HomeActivity.getUserState(activity)
                // copy keeps every other user-state field. On Error the earlier summary stays in
                // place rather than being cleared.
                userState.value =
                    userState.value.copy(
                        securitySummary = result.data
                    )
            }

            is Error -> {
                HomeActivity.getQrDialogState(activity)
                    .value = false

                HomeActivity.getSubtitleText(activity).value =
                    activity.mapGenericError(
                        result.errorType,
                        result.errorDesc
                    )
            }

            else -> HomeActivity.getSignInState(activity)
                .value = false
        }
    }
}
