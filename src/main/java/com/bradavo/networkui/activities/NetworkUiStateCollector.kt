/*
 * Collects Result values carrying a RouterEncryptionTypeResponse and copies that response into
 * five state holders on MyNetworkActivity. Success clears loading and writes the payload into each
 * holder by copy. Error raises the error flag with a message from mapGenericError, and loading
 * raises the loading flag.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterEncryptionTypeResponse

class NetworkUiStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun MyNetworkActivity.handleState(state: Result<*>) {
        when (state) {

            is Result.Success<*> -> {
                loadingState.value = false

                // Push the loaded response into every screen state that shows it
                networkDetails.value = networkDetails.value.copy(
                    routerEncryptionTypeResponse =
                        state.data as RouterEncryptionTypeResponse?
                )

                // These first two holders take the payload even when it is null, so a null
                // response clears any earlier value there. The cast throws ClassCastException if
                // data holds any other non-null type.
                networkDetailState.value = networkDetailState.value.copy(
                    routerEncryptionTypeResponse =
                        state.data as RouterEncryptionTypeResponse?
                )

                // From here a null payload leaves each state as it was.
                secondaryState.value =
                    (state.data as RouterEncryptionTypeResponse?)?.let {
                        // For example, with a null payload the let is skipped and the elvis
                        // assigns secondaryState.value back to itself.
                        secondaryState.value.copy(routerEncryptionTypeResponse = it)
                    } ?: secondaryState.value

                deviceState.value =
                    (state.data as RouterEncryptionTypeResponse?)?.let {
                        // Same null handling as above, applied to deviceState.
                        deviceState.value.copy(routerEncryptionTypeResponse = it)
                    } ?: deviceState.value

                statusState.value =
                    (state.data as RouterEncryptionTypeResponse?)?.let {
                        // Same null handling again for statusState.
                        statusState.value.copy(routerEncryptionTypeResponse = it)
                    } ?: statusState.value
            }

            is Result.Error -> {
                loadingState.value = false
                errorState.value = true

                // The message text comes from mapGenericError, given the error type and
                // description.
                pendingState.value =
                    mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                loadingState.value = true
            }

            else -> {
                // Any other Result subtype only clears the error flag.
                errorState.value = false
            }
        }
    }
}
