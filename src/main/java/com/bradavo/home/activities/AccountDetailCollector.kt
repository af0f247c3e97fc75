/*
 * Turns each account-detail Result emitted by a flow into writes on the activity's shared state,
 * reached through HomeActivity's static accessors. Loading raises the QR dialog flag, and both
 * Success and Error lower it. Success stores the detail in the user state and in the device-state
 * map. Error clears the stored detail and shows a mapped message in the subtitle.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.network.error.Result.Error
import app.network.error.Result.Loading
import app.network.error.Result.Success
import model.ScamWatchIQAccountDetail
import kotlinx.coroutines.flow.FlowCollector

internal class AccountDetailCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<ScamWatchIQAccountDetail>> {

    override suspend fun emit(value: Result<ScamWatchIQAccountDetail>) {
        handleState(value)
    }

    private fun handleState(result: Result<ScamWatchIQAccountDetail>) {
        when (result) {

            is Loading -> HomeActivity.getQrDialogState(activity).value = true

            is Success -> {
                HomeActivity.getQrDialogState(activity).value = false
                // copy replaces only the account-detail field, so the other user-state fields keep
                // their current values.
                HomeActivity.getUserState(activity).let { state ->
                    state.value =
                        state.value.copy(scamWatchIQAccountDetail = result.data)
                }

                HomeActivity.getDeviceState(activity).put(
                    "SCAMWATCHACCOUNTDETAIL",
                    result.data as Any
                )
            }

            is Error -> {
                HomeActivity.getQrDialogState(activity).value = false
                // A default-constructed detail replaces any earlier successful result, so the user
                // state no longer holds data from a previous load.
                HomeActivity.getUserState(activity).let { state ->
                    state.value =
                        state.value.copy(
                            scamWatchIQAccountDetail = ScamWatchIQAccountDetail()
                        )
                }
                HomeActivity.getSubtitleText(activity).value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            else -> HomeActivity.getSignInState(activity).value = false
        }
    }
}
