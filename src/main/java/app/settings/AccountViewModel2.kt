/*
 * Runs two account email requests for a settings screen, and each request has its own StateFlow of
 * Result that starts at Initial. Each public request first refreshes the network flag from the
 * app's sync store and returns at once when it reads false. Otherwise it launches in
 * viewModelScope, publishes Loading, waits for the first profile token, calls the account
 * repository and publishes the returned Result. If anything throws, it publishes an Error built
 * from the exception message instead. Error results are also passed to trackApiError, which comes
 * from AuthViewModel.
 */
package app.settings

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import repository.SettingsRepository as AccountRepository
import app.network.error.Result
import core.IAppServices
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.auth.AuthResult

class AccountViewModel2(application: Application) : AuthViewModel(application) {
    private val application = application
    /**
     * AccountRepository is an import alias for SettingsRepository, so this line builds that class
     * from the application.
     */
    private val accountRepository = AccountRepository(application)
    private val secondaryRepository = DashboardRepository(application)

    private val _email = mutableStateOf("")

    private val _emailResult = MutableStateFlow<Result<*>>(Result.Initial())
    val emailResult: StateFlow<Result<*>>
        get() = _emailResult.asStateFlow()

    //add email
    private val _secondaryResult = MutableStateFlow<Result<*>>(Result.Initial())
    val secondaryResultFlow: StateFlow<Result<*>>
        get() = _secondaryResult.asStateFlow()
    // Trạng thái mạng
    private val _networkState = MutableStateFlow(true)
    /**
     * Starts as true and changes only through checkNetworkState or markNetworkAvailable, so
     * observers see the last value read or forced, not a live network state.
     */
    val networkStateFlow: StateFlow<Boolean> = _networkState.asStateFlow()
    private var pendingSecondary: Boolean = false

    private fun checkNetworkState(): Boolean {
        // The cast needs the Application to implement IAppServices; otherwise it throws
        // ClassCastException before any request starts.
        _networkState.value = (application as IAppServices).syncStore.getBoolean("NETWORK_CURRENT_STATE")
        return _networkState.value
    }

    fun markNetworkAvailable() {
        _networkState.value = true
    }

    fun addSecondaryEmail(email: String) {
        if (!checkNetworkState()) return
        // Gọi API thêm email dự phòng
        viewModelScope.launch {
            _secondaryResult.value = Result.Loading()
            try {
                // first() suspends until a token is emitted.
                val token =
                    profileRepository.data.first().token
                val result = accountRepository.getByEmail(token, email)
                if (result is Result.Error) {
                    trackApiError("map/v3/mobile/account/secondary", result)
                }
                // Success and Error both end up here, so observers have to switch on the Result
                // type themselves.
                _secondaryResult.value = result
            } catch (e: Exception) {
                _secondaryResult.value = Result.Error(message = e.message.orEmpty())
            }
        }
    }

    fun resendVerification() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _emailResult.value = Result.Loading()
            try {
                val token =
                    profileRepository.data.first().token
                val result = accountRepository.getPreferences(token)
                if (result is Result.Error) {
                    trackApiError("map/v3/mobile/account/secondary", result)
                }
                // This writes to emailResult, not secondaryResultFlow, so each request's loading
                // and outcome can be watched separately.
                _emailResult.value = result
            } catch (e: Exception) {
                _emailResult.value = Result.Error(message = e.message.orEmpty())
            }
        }
    }
    fun setPendingSecondary(pending: Boolean) {
        pendingSecondary = pending
    }

}
