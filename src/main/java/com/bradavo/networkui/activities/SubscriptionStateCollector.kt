/*
 * Collects Result values carrying a DeviceFeatureResponse. On success it stores the response in
 * networkDetails and then copies the current ssid from networkDetails into the settings view
 * model's secondaryAddResult. Errors raise the error flag with the raw description, and loading
 * raises the loading flag.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.DeviceFeatureResponse

class SubscriptionStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun MyNetworkActivity.handleState(state: Result<*>) {

        when (state) {

            is Result.Success<*> -> {
                loadingState.value = false

                // A null payload is stored as null. The cast throws ClassCastException if data
                // holds any other non-null type.
                networkDetails.value = networkDetails.value.copy(
                    apigeeNetworkPasswordResponse =
                        state.data as DeviceFeatureResponse?
                )

                // This runs after the networkDetails update above, so ssid is read from the
                // updated value. Only ssid is replaced in the copy; the other fields of
                // secondaryAddResult keep their values.
                settingsViewModel.secondaryAddResult.value =
                    settingsViewModel.secondaryAddResult.value.copy(
                        ssid = networkDetails.value.ssid
                    )
            }

            is Result.Error -> {
                loadingState.value = false
                errorState.value = true
                // The error description is shown unchanged as the pending message.
                pendingState.value = state.errorDesc
            }

            is Result.Loading -> {
                loadingState.value = true
            }

            else -> {
                // Other Result subtypes only clear the error flag.
                errorState.value = false
            }
        }
    }
}
