/*
 * Loads info for the current token into a single StateFlow of Result. refresh marks the state
 * Loading, takes the first token emitted, and stores the client's Result.
 */
package app.auth2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di.KoinBootstrap
import app.map.api.PlacesApiClient as DeviceApiClient
import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TokenViewModel(private val application: Application) : AuthViewModel(application) {

    private val placeholder: String = ""
    private val repository: DeviceApiClient = KoinBootstrap.instance.context

    private val state = MutableStateFlow<Result<*>>(Result.Initial())
    fun getState(): StateFlow<Result<*>> = state.asStateFlow()

    /**
     * Each call launches a separate coroutine. Overlapping calls may finish in any order, and
     * whichever completes last sets the final state.
     */
    fun refresh() {
        viewModelScope.launch {
            state.value = Result.Loading()
            val data = profileRepository.tokens().first()
            state.value = repository.fetchInfo(data.getToken())
        }
    }

}
