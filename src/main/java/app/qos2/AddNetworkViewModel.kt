/*
 * Fetches a user's profile in the view model's coroutine scope and publishes Loading, then the
 * fetch result, through a state flow that callers read via observeUiState.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthResult
import app.auth.AuthViewModel
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AddNetworkViewModel(private val application: Application) : AuthViewModel(application) {
    var ssid = ""
    var wifiPassword = ""

    private val repository: ApiClient = ApiClient(application)
    /**
     * Starts as Initial and then holds the latest load result.
     */
    private val uiState = MutableStateFlow<Result<*>>(Result.Initial())

    fun loadDevices(userId: String) {
        viewModelScope.launch {
            // Set before the token wait, so Loading shows during both awaits.
            uiState.value = Result.Loading()
            // Waits for the first emitted token.
            val token = profileRepository.tokenFlow().first()
            val result = repository.fetchUserProfile(token.token, userId)

            // if failed track error
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/arlo/devices?", result)
            }
            // Errors are published too, after being tracked.
            uiState.value = result
        }
    }

    /**
     * Read-only, so only this class changes the state.
     */
    fun observeUiState(): StateFlow<Result<*>> {
        return uiState.asStateFlow()
    }
}
// MVVM class (view model)
// used for loading the response
