/*
 * Applies an untyped Result from a flow to the activity. Success closes progress, stores the data
 * in runtimeState under DEVICE_CATEGORIES and calls showPermissionMessage. Error closes progress
 * and shows a mapped subtitle, without raising sign-in. Loading opens progress, and any other
 * subtype only clears sign-in.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class RuntimeStateCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<Any>> {

    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    public suspend fun handleState(result: Result<Any>) {

        when (result) {

            is Result.Success -> {
                // Hide progress
                activity.getQrDialogState().value = false

                // Save runtime state
                activity.runtimeState.put("DEVICE_CATEGORIES", result.data as Any)

                // Passes the cached flag and the refresh status, as the people-summary collectors
                // do.
                activity.showPermissionMessage(
                    result.cached,
                    activity.isRefreshing()
                )
            }

            is Result.Error -> {
                activity.getQrDialogState().value = false
                activity.getSubtitleText().value =
                    activity.mapGenericError(
                        result.errorType,
                        result.errorDesc
                    )
            }

            is Result.Loading ->
                activity.getQrDialogState().value = true

            else ->
                activity.getSignInState().value = false
        }
    }
}
