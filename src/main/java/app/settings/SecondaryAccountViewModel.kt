/*
 * Runs two account requests, an invite and a reinvite with an email, and publishes each one's
 * progress in its own StateFlow. Before either request starts, a network flag is read from the
 * settings store and published. Each request then sets Loading, gets a token from the first
 * profile emission, calls the repository, reports any Error and publishes the result.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.bradavo.calixapp.IBradavoApplication
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import repository.SettingsRepository as BradavoRepository
import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SecondaryAccountViewModel(
    application: Application
) : AuthViewModel(application) {
    private val app = application
    private val repository = BradavoRepository(application)
    private val settings = DashboardRepository(application)
    /**
     * Both request flows start as Initial, so observers see no request until a send call sets
     * Loading.
     */
    private val inviteState = MutableStateFlow<Result<*>>(Result.Initial())
    private val reinviteState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts true; refreshNetworkState overwrites it from the store, and resetNetworkState puts it
     * back to true.
     */
    private val networkState = MutableStateFlow(true)
    private val networkFlow = networkState.asStateFlow()

    private var loading = false

    private fun refreshNetworkState(): Boolean {
        // Reads the persisted network flag and publishes it
        networkState.value = (app as IBradavoApplication).getSettingsStore().getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun resetNetworkState() {
        networkState.value = true
    }
    
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun observeInviteState(): StateFlow<Result<*>> = inviteState.asStateFlow()
    fun getNetworkState(): StateFlow<Boolean> = networkFlow

    fun observeReinviteState(): StateFlow<Result<*>> = reinviteState.asStateFlow()

    fun sendInvite() {
        // When the flag reads false, nothing is launched and inviteState keeps its previous value;
        // only the network flow changes.
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            inviteState.value = Result.Loading()
            // first() suspends until the profile flow emits, then uses only that one snapshot's
            // token.
            val profile = profileRepository.data.first()
            val token = profile.token
            val result = repository.getPreferences(token)
            if (result is Result.Error) {
                trackApiError("map/v3/mobile/account/secondary", result)
            }
            // Errors are reported before publishing, but every result, Error included, is
            // published.
            inviteState.value = result
        }
    }

    fun sendReinvite(email: String) {
        // Uses the same gate as sendInvite, so an offline flag leaves reinviteState untouched.
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            reinviteState.value = Result.Loading()
            val profile = profileRepository.data.first()
            val token = profile.token
            val result = repository.updateEmail(token, email)
            if (result is Result.Error) {
                trackApiError("map/v3/mobile/account/secondary/reinvite", result)
            }
            reinviteState.value = result
        }
    }
}
