/*
 * Runs four token-authenticated actions (login, sync, bind, unbind), and each one publishes its
 * progress through its own read-only StateFlow of Result. Every action reads the current token,
 * calls a client, and stores the returned Result, so observers see Initial, then Loading, then the
 * outcome. Login goes through the local ApiClient and the rest through the injected repository.
 */
package app.auth2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di.KoinBootstrap
import app.map.api.PlacesApiClient as DeviceApiClient
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SessionViewModel(private val application: Application) : AuthViewModel(application) {

    /**
     * Only sync reads this field. bind and unbind take a parameter with the same name that shadows
     * it, so they never read or change it.
     */
    var deviceId: String = ""
    private var pendingItems: MutableList<Any> = mutableListOf()

    private val repository: DeviceApiClient = KoinBootstrap.instance.context
    private val localStore: ApiClient = ApiClient(application)
    private val routerLoginState = MutableStateFlow<Result<*>>(Result.Initial())
    // Named apart on the JVM from AuthViewModel.loginState.
    @JvmName("getRouterLoginState")
    fun getLoginState(): StateFlow<Result<*>> = routerLoginState.asStateFlow()

    private val syncState = MutableStateFlow<Result<*>>(Result.Initial())
    fun getSyncState(): StateFlow<Result<*>> = syncState.asStateFlow()

    private val bindState = MutableStateFlow<Result<*>>(Result.Initial())
    fun getBindState(): StateFlow<Result<*>> = bindState.asStateFlow()

    private val unbindState = MutableStateFlow<Result<*>>(Result.Initial())
    fun getUnbindState(): StateFlow<Result<*>> = unbindState.asStateFlow()

    fun login() {
        // This is set before the launch, so Loading is already visible when login returns. The
        // other actions set Loading inside their coroutine.
        routerLoginState.value = Result.Loading()
        viewModelScope.launch {
            // first() suspends until the token flow emits once and then stops collecting, so later
            // token changes do not rerun this call.
            val data = profileRepository.tokens().first()
            routerLoginState.value = localStore.fetchStatus(data.getToken())
        }
    }

    fun sync() {
        viewModelScope.launch {
            syncState.value = Result.Loading()
            val data = profileRepository.tokens().first()
            // deviceId is read when the coroutine runs, so it must be assigned before sync is
            // called.
            syncState.value = repository.fetchPlace(data.getToken(), deviceId)
        }
    }

    fun bind(deviceId: String) {
        viewModelScope.launch {
            bindState.value = Result.Loading()
            val data = profileRepository.tokens().first()
            bindState.value = repository.postDevice(data.getToken(), deviceId)
        }
    }

    fun unbind(deviceId: String) {
        viewModelScope.launch {
            unbindState.value = Result.Loading()
            val data = profileRepository.tokens().first()
            unbindState.value = repository.postDeviceOrError(data.getToken(), deviceId)
        }
    }

}
