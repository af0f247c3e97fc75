package com.bradavo.home.activities.scandevice

import app.auth.AuthResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import auth.model.LoginResponse
import app.network.error.Result

/**
 * Turns login results into loading, error and follow-up calls on the shared configuration.
 */
class SetupFlowCollector(
    private val configuration: RouterConfiguration
) : FlowCollector<Result<LoginResponse>> {
    override suspend fun emit(value: Result<LoginResponse>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<LoginResponse>) {
        when (state) {
            is Result.Success -> {
                configuration.loading.value = false
                val resp = state.data
                // A null response and a false isBradavoDevice both take the subscribeRouter branch
                // below.
                if (resp?.isBradavoDevice == true) {
                    // A null spId counts as empty, so it clears the profile values.
                    val spId = resp?.spId ?: ""
                    if (spId.isNotEmpty()) {
                        configuration.viewModel.prefsStore.setTimezone(spId)
                        configuration.viewModel.fetchWhitelabelInfo()
                    } else {
                        // No service provider id: clear the stored profile values
                        configuration.viewModel.prefsStore.setEmail("")
                        configuration.viewModel.prefsStore.setUsername("")
                        configuration.viewModel.prefsStore.setDisplayName("")
                        configuration.viewModel.prefsStore.setRegion("")
                        configuration.viewModel.fetchFeatureAvailability()
                    }
                } else {
                    // The first stored prefs value must be an AuthResult.TokenResponse; anything
                    // else throws ClassCastException here.
                    configuration.viewModel.subscribeRouter(
                        configuration.apigeeClientId,
                        configuration.accessToken2,
                        (configuration.viewModel.prefsStore.data.first() as AuthResult.TokenResponse)
                            .id
                    )
                }
            }

            is Result.Error -> {
                configuration.loading.value = false
                configuration.errorVisible.value = true
                configuration.errorMessage.value =
                    configuration.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                configuration.loading.value = true
            }

            else -> {
                // Any other state hides both the spinner and the error.
                configuration.loading.value = false
                configuration.errorVisible.value = false
            }
        }
    }
}
