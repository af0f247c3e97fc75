/*
 * Holds the home screen's request state. Each request method sets its own StateFlow to Loading,
 * reads the first token from profileRepository, calls ApiClient or DashboardRepository, reports an
 * Error through trackApiError and then publishes the response on that same flow. Screens observe
 * the read-only views the getters return, so each flow moves from Initial to Loading to the call's
 * result. Router and app ids are plain fields that callers set and read, while the request methods
 * take their ids as parameters. A Compose MutableState holds whether the service is enabled.
 */
package app.qos2

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AuthViewModel(application) {

    /**
     * A data class so that setServiceEnabled can replace it with a copy. It holds false until set.
     */
    data class GlobalServiceState(
        val isServiceEnabled: Boolean = false
    )

    private var routerId: String = ""
    private var appId: String = ""
    /**
     * Compose state rather than a flow, so its readers see each new value assigned to it.
     */
    private val serviceState = mutableStateOf(GlobalServiceState())

    private val apiRepository = ApiClient(application)
    private val localRepository = DashboardRepository(application)

    /**
     * Each flow below starts at Initial and is written by one method only: fetchApplicationId,
     * fetchRouterMap, loadAppList, installApp or uninstallApp.
     */
    private val idInstallFlow: MutableStateFlow<Result<*>> = MutableStateFlow<Result<*>>(Result.Initial())
    private val listMapFlow: MutableStateFlow<Result<*>> = MutableStateFlow<Result<*>>(Result.Initial())

    private val appListFlow: MutableStateFlow<Result<*>> = MutableStateFlow<Result<*>>(Result.Initial())
    private val resultInstallFlow = MutableStateFlow<Result<*>>(Result.Initial())
    private val resultUninstallFlow = MutableStateFlow<Result<*>>(Result.Initial())

    fun fetchApplicationId() {

        viewModelScope.launch {
            idInstallFlow.value = Result.Loading()

            // Suspends until the token flow emits. The second argument is false here and true in
            // fetchRouterMap.
            val response = localRepository.loadDashboard(profileRepository.tokenFlow().first().token, false)

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/application/id", response)
            }

            idInstallFlow.value = response
        }

    }


    /**
     * Unlike the other request methods, this one is suspend and launches nothing, so the caller's
     * coroutine owns the request. The routerId parameter shadows the field of the same name.
     */
    suspend fun loadAppList(routerId: String) {

        appListFlow.value = Result.Loading()

        val response = apiRepository.fetchAppList(
            profileRepository.tokenFlow().first().token,
            routerId
        )

        if (response is Result.Error) {
            trackApiError("map/v1/mobile/application/list?", response)
        }

        appListFlow.value = response
    }

    
    fun fetchRouterMap() {
        viewModelScope.launch {
            listMapFlow.value = Result.Loading()

            val profiles = profileRepository.tokenFlow()

            val response = localRepository.fetchRouterMap(profiles.first().token, true)

            if (response is Result.Error) {
                trackApiError("map/v2/mobile/router/map", response)
            }

            listMapFlow.value = response
        }
    }

    fun getAppIdFlow(): StateFlow<Result<*>> = idInstallFlow.asStateFlow()

    fun getServiceState(): MutableState<GlobalServiceState> = serviceState

    fun getInstallFlow(): StateFlow<Result<*>> = resultInstallFlow.asStateFlow()

    fun getAppListFlow(): StateFlow<Result<*>> = appListFlow.asStateFlow()

    fun getRouterMapFlow(): StateFlow<Result<*>> = listMapFlow.asStateFlow()

    fun getAppId(): String = appId

    fun getRouterId(): String = routerId

    fun getUninstallFlow(): StateFlow<Result<*>> = resultUninstallFlow.asStateFlow()

    fun installApp(routerId: String, appId: String) {

        // Two overlapping calls each write Loading and then their own response, so the flow ends
        // with whichever request finishes last.
        viewModelScope.launch {
            resultInstallFlow.value = Result.Loading()

            val profiles = profileRepository.tokenFlow()

            val response = apiRepository.installApp(
                profiles.first().token,
                appId,
                routerId
            )

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/application/install", response)
            }

            resultInstallFlow.value = response
        }
    }

    fun setAppId(appId: String) {
        this.appId = appId
    }

    fun setRouterId(routerId: String) {
        this.routerId = routerId
    }

    fun uninstallApp(
        routerId: String,
        appId: String
    ) {

        viewModelScope.launch {
            resultUninstallFlow.value = Result.Loading()

            val tokenResponse = profileRepository.tokenFlow()

            // Takes its arguments in the same order as installApp: token, appId, routerId.
            val apiResponse = apiRepository.loginAndLoadPersonas(
                tokenResponse.first().token,
                appId,
                routerId
            )

            if (apiResponse is Result.Error) {
                trackApiError("map/v1/mobile/application/uninstall", apiResponse)
            }

            resultUninstallFlow.value = apiResponse
        }
    }

    fun setServiceEnabled(enabled: Boolean) {
        // copy keeps any other fields and assigns a new object, which the Compose state then
        // reports to its readers.
        serviceState.value = serviceState.value.copy(isServiceEnabled = enabled)
    }
}
