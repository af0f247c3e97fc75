/*
 * Fetches a contract profile for a given user id using the current auth token. The request's
 * progress is exposed as a read-only Result StateFlow that moves from Initial to Loading and then
 * to the repository result. Errors are also reported under the contract endpoint path. The id
 * properties are plain mutable fields that callers can set.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ServifyViewModel(application: Application) : AuthViewModel(application) {
    private val servifyRepository = ApiClient(application)

    private val contractState = MutableStateFlow<Result<Any?>>(Result.Initial())
    private val servifyState = MutableStateFlow<Result<Any?>>(Result.Initial())
    val servify: StateFlow<Result<Any?>> get() = servifyState.asStateFlow()
    var servifyUserId: String = ""
    var servifyAccountId: String = ""
    val contract: StateFlow<Result<Any?>> get() = contractState.asStateFlow()

    /**
     * The parameter shadows the servifyUserId property, so the request uses the id passed in here.
     */
    fun loadServifyContract(servifyUserId: String) {
        viewModelScope.launch {
            contractState.value = Result.Loading()
            val currentToken = profileRepository.tokenFlow().first().getToken()
            val result = servifyRepository.fetchProfile(currentToken, servifyUserId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/servify/contract", result)
            }
            contractState.value = result
        }
    }
}
