/*
 * Mirrors each security-summary Result from a flow into the activity's shared state through
 * HomeActivity's static accessors. Loading raises the QR dialog flag, and both Success and Error
 * lower it. Success writes the data to the user state's secondary security summary. Error puts a
 * message mapped from the error type and description into the subtitle.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.network.error.Result.Error
import app.network.error.Result.Loading
import app.network.error.Result.Success
import security.model.SecuritySummaryModel
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorStateCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<SecuritySummaryModel>> {

    override suspend fun emit(value: Result<SecuritySummaryModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<SecuritySummaryModel>) {
        when (result) {

            is Loading -> HomeActivity.getQrDialogState(activity).value = true

            is Success -> {
                HomeActivity.getQrDialogState(activity).value = false
                val userState =
                    HomeActivity.getUserState(activity)

                // Only secondarySecuritySummary changes. On Error this field keeps its earlier
                // value, whereas AccountDetailCollector resets its field.
                userState.value =
                    userState.value.copy(
                        secondarySecuritySummary = result.data
                    )
            }

            is Error -> {
                HomeActivity.getQrDialogState(activity).value = false
                HomeActivity.getSubtitleText(activity).value =
                    activity.mapGenericError(
                        result.errorType,
                        result.errorDesc
                    )
            }

            else -> HomeActivity.getSignInState(activity).value = false
        }
    }
}
