/*
 * Applies each feature-availability Result from a flow to the activity. On success it closes
 * progress and copies the data into the user state. It also stores the same data in runtimeState
 * under the FEATURES key, so it is available outside the user state. On error it closes progress
 * and shows a mapped subtitle, without raising sign-in as DeviceListCollector does.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import model.DashboardAvailabilityModel as FeaturesResponse
import app.network.error.Result

internal class FeaturesCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<FeaturesResponse>> {

    override suspend fun emit(value: Result<FeaturesResponse>) {
        handleState(value)
    }

    public suspend fun handleState(result: Result<FeaturesResponse>) {

        // Loading opens the progress dialog, and any other Result subtype only clears the sign-in
        // flag.
        when (result) {

            is Result.Success -> {
                // Hide progress
                activity.getQrDialogState().value = false

                // Save user state
                activity.getUserState().value =
                    activity.getUserState().value.copyWith(features = result.data)

                // Save runtime state
                activity.runtimeState.put("FEATURES", result.data as Any)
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
