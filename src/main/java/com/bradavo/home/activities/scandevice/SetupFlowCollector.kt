/*
 * Collects login results and routes a successful one. A device flagged as Bradavo either stores
 * its service provider id and fetches white-label info, or clears the stored branding and fetches
 * feature availability. Any other device triggers a router subscription. Errors are mapped to a
 * message and shown, and the loader follows the Loading state.
 */
package com.bradavo.home.activities.scandevice

import app.auth.AuthResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import auth.model.LoginResponse
import app.network.error.Result

class SetupFlowCollector(
    private val configuration: RouterConfiguration
) : FlowCollector<Result<LoginResponse>> {
    override suspend fun emit(value: Result<LoginResponse>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<LoginResponse>) {
        when (state) {
            is Result.Success -> {
                // Only the loader is cleared on success, and the error flag is left as it stands.
                configuration.showLoader.value = false
                // isBradavoDevice is compared with == true, so a null flag goes to the
                // subscribeRouter branch just like false.
                val resp = state.data
                // A false isBradavoDevice takes the subscribeRouter branch below.
                if (resp.isBradavoDevice == true) {
                    // A null spId counts as empty, so it clears the branding values.
                    val spId = resp.spId ?: ""
                    if (spId.isNotEmpty()) {
                        // The id is saved to the profile repository before the white-label fetch
                        // is started.
                        configuration.viewModel.profileRepository.setSpId(spId)
                        configuration.viewModel.fetchWhitelabelInfo()
                    } else {
                        // No service provider id: clear the stored branding values
                        configuration.viewModel.profileRepository.setAvatarUrl("")
                        configuration.viewModel.profileRepository.setUsername("")
                        configuration.viewModel.profileRepository.setDisplayName("")
                        configuration.viewModel.profileRepository.setRegion("")
                        configuration.viewModel.fetchFeatureAvailability()
                    }
                } else {
                    // data.first() suspends until the profile flow emits once, then passes that
                    // profile's id along with the client id and access token.
                    configuration.viewModel.subscribeRouter(
                        configuration.apigeeClientId,
                        configuration.accessToken2,
                        configuration.viewModel.profileRepository.data.first()
                            .id
                    )
                }
            }

            is Result.Error -> {
                configuration.showLoader.value = false
                configuration.showOnlyError.value = true
                configuration.msgError.value =
                    configuration.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                configuration.showLoader.value = true
            }

            else -> {
                // Unlike the other non-success states, this fallback hides both the loader and the
                // error.
                configuration.showLoader.value = false
                configuration.showOnlyError.value = false
            }
        }
    }
}
