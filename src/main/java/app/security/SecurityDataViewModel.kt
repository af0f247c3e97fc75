/*
 * Fetches the account's security proof data and exposes it as a state flow of Result, which the
 * base class store collects under a fixed key from construction. Each fetchProof call moves the
 * state from its current value to Loading and then to whatever the repository returned. Errors are
 * tracked before they are published.
 */
package app.security

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.endpoints.ApiRepository
import app.koin.KoinInitializer
import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SecurityDataViewModel(private val application: Application) : AuthViewModel(application) {
    private val repository: ApiRepository =
        KoinInitializer.instance.resolveAppComponent()

    /**
     * Starts as Initial, so observers can tell "never fetched" apart from Loading.
     */
    private val state = MutableStateFlow<Result<*>>(Result.Initial())
    val stateFlow: StateFlow<Result<*>>
        get() = state.asStateFlow()

    init {
        collectFlowsToStore("SECURITY_DATA" to stateFlow)
    }

    fun fetchProof() {
        viewModelScope.launch {
            state.value = Result.Loading()
            // first() suspends until the profile flow emits, then takes the token from that
            // emission.
            val authToken = profileRepository.profileFlow.first().token
            val smartPropResponse = repository.fetchAccount(authToken)
            // An error is tracked under its endpoint path and is still published below, so
            // observers see the failure.
            if (smartPropResponse is Result.Error) {
                trackApiError("map/v1/mobile/security/proof/notification", smartPropResponse)
            }
            state.value = smartPropResponse
        }
    }
}
