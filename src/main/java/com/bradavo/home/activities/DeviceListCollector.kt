/*
 * Turns each device-list Result from a flow into updates of the activity's observable UI state.
 * Loading opens the progress dialog. Success closes it and stores the list in the user state.
 * Error closes it, raises sign-in and shows a mapped error subtitle. emit only forwards to
 * handleState, so handleState can also be called directly with a result.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import people.model.PeopleSummaryModelResponse
import app.network.error.Result

internal class DeviceListCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<List<PeopleSummaryModelResponse>>> {

    override suspend fun emit(
        value: Result<List<PeopleSummaryModelResponse>>
    ) = handleState(value)

    public suspend fun handleState(
        result: Result<List<PeopleSummaryModelResponse>>
    ) {
        // Any Result subtype other than the three listed only clears the sign-in flag and leaves
        // the progress dialog as it is.
        when (result) {

            is Result.Success -> {
                activity.getQrDialogState().value = false

                // Reads the current user state and stores a copy that carries the new device list.
                activity.getUserState().value =
                    activity.getUserState().value
                        .copyWith(deviceList = result.data)
            }

            is Result.Error -> {
                // The subtitle is built by mapGenericError from the error type and description.
                activity.getQrDialogState().value = false
                activity.getSignInState().value = true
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
