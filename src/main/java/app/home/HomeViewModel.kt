package app.home

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import repository.SettingsRepository
import app.network.error.Result
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import app.network2.ApiClient
import app.uimodel.DeviceSearchState
import com.bradavo.home.model.DashboardResponseModel
import people.model.Profile
import app.model2.ThingsListItemModel
import com.bradavo.thingsui.activities.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * View model of the home dashboard. The dashboard flow starts at Initial, is set to Loading when a
 * load begins and then holds the call's Result.
 */
class HomeViewModel(application: Application) : AuthViewModel(application) {

    /**
     * The router picked in the reboot sheet; empty until one is picked.
     */
    data class RebootState(
        val routerId: String = ""
    )

    private val dashboardRepository = DashboardRepository(application)

    private val dashboardState = MutableStateFlow<Result<*>>(Result.Initial())

    /** True while the dashboard is being reloaded. */
    val loadingFlow = MutableStateFlow(false)

    fun getDashboardFlow(): StateFlow<Result<*>> = dashboardState.asStateFlow()

    fun loadDashboard(isFromHome: Boolean) {
        viewModelScope.launch {
            dashboardState.value = Result.Loading()
            val response = dashboardRepository.fetchDashboard(profileRepository.data.first().token, isFromHome)
            if (response is Result.Error) {
                trackApiError("map/v2/mobile/dashboard", response)
            }
            dashboardState.value = response
            loadingFlow.value = false
        }
    }

    private val apiClient = ApiClient(application)

    // What the home screen's collectors read. A flow stays Initial until the call that fills it runs.
    val dashboardFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val securityIpsSummaryFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val authLoadingFlow = MutableStateFlow(false)
    val deviceStatusFlow = MutableStateFlow<Result<Boolean>>(Result.Initial())
    val deviceInfoFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val serviceAgentFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val securityAvFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val parentalProfileSummaryFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val securityAvSummaryFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val deviceListFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val deviceTypeFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val featureAvailabilityFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val applicationIdFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val settingsFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val menuListFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val peopleListFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val personaListFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val securityWgFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val supportFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val personalizationFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val deviceSummaryFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val routerMapStatusFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val routerMapStatusLoadingFlow = MutableStateFlow(false)
    val authTokenFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val routerRebootFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val subscriberSearchFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val subscriberResultFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val parentalSummaryFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val userProfileFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val priorityFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val bedtimeExtendFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val whiteLabelTileResultFlow = MutableStateFlow<Result<*>>(Result.Initial())
    val accountChanges = MutableStateFlow<Result<*>>(Result.Initial())
    val profileChanges = MutableStateFlow<Result<*>>(Result.Initial())
    val deviceChanges = MutableStateFlow<Result<*>>(Result.Initial())
    val networkChanges = MutableStateFlow<Result<*>>(Result.Initial())
    val heartBeatFlow = MutableStateFlow<Result<*>>(Result.Initial())

    /** Set from the SSO state before the first dashboard fetch; a pending reload refetches on resume. */
    var reloadPending = false

    @JvmName("updateReloadPending")
    fun setReloadPending(pending: Boolean) {
        reloadPending = pending
    }

    private suspend fun bearer() = profileRepository.data.first().token

    fun fetchDashboard(isFromHome: Boolean = true) {
        viewModelScope.launch {
            dashboardFlow.value = Result.Loading()
            val response = dashboardRepository.fetchDashboard(bearer(), isFromHome)
            if (response is Result.Error) trackApiError("map/v2/mobile/dashboard", response)
            dashboardFlow.value = response
        }
    }

    /** Refetches the dashboard when a reload is pending. */
    fun refreshState() {
        if (reloadPending) fetchDashboard(false)
    }

    fun fetchRouterMap() {
        viewModelScope.launch {
            routerMapStatusLoadingFlow.value = true
            routerMapStatusFlow.value = dashboardRepository.fetchRouterMap(bearer(), true)
            routerMapStatusLoadingFlow.value = false
        }
    }

    // What the other pages read from the runtime state once Home has loaded (the collectors keep them):
    // the router map, the features, the router models, the device categories and the white-label config.
    fun loadSession() {
        fetchRouterMap()
        viewModelScope.launch {
            featureAvailabilityFlow.value = dashboardRepository.loadAvailability(bearer(), false)
            menuListFlow.value = dashboardRepository.getDashboardData(bearer())
            deviceTypeFlow.value = dashboardRepository.fetchDeviceTypeList(bearer(), false)
            // The support contacts and the billing link of the contact-support sheet and "Pay my bill".
            supportFlow.value = SettingsRepository(getApplication()).getSupportModel(bearer(), profileRepository.data.first().spid)
            // The provider's white-label config: its support, billing and subscription shortcuts and app features.
            whiteLabelTileResultFlow.value = dashboardRepository.fetchShortcut(bearer(), profileRepository.data.first().spid, false)
        }
    }

    fun loadHomeData(userId: String, networkId: String, sessionId: String) {
        fetchDashboard()
        fetchRouterMap()
    }

    /** Demo mode has no server: the dashboard shows an empty model. */
    fun loadDemoHomeData() {
        dashboardFlow.value = Result.Success(DashboardResponseModel())
    }

    fun loadSsoData() = fetchDashboard()

    fun loadSsoDevices() = fetchRouterMap()

    fun loadData(accessToken: String, orgId: String, clientId: String, serialNumber: String) {
        viewModelScope.launch {
            deviceListFlow.value = Result.Loading()
            deviceListFlow.value = dashboardRepository.fetchDashboardList(accessToken, clientId, serialNumber)
        }
    }

    fun updateHeartBeat(appVersion: String, osVersion: String, notificationEnabled: String) {
        viewModelScope.launch {
            heartBeatFlow.value = dashboardRepository.updateAppInfo(bearer(), appVersion, osVersion, notificationEnabled)
        }
    }

    // Whether the remote (cloud) or local status service feeds the dashboard.
    val isRemoteMode = mutableStateOf(false)

    fun startRemoteModeService() {
        isRemoteMode.value = true
    }

    fun startLocalModeService() {
        isRemoteMode.value = false
    }

    fun isChatBotEnabled(): Boolean = featureFlags["chatbot"] ?: false

    /** The payload the chat bot screen is started with: the last dashboard response. */
    fun apiData(): String = ((dashboardFlow.value as? Result.Success<*>)?.data ?: "").toString()

    fun userDataStore() = profileRepository

    // Alert types the user turned on; the alternate API keeps the same map.
    val alertStates = mutableStateMapOf<String, Boolean>()

    fun enableAlert(alertType: String, value: String) {
        alertStates[alertType] = true
    }

    fun enableAlertAlternate(alertType: String, value: String) = enableAlert(alertType, value)

    fun disableAlert(alertType: String) {
        alertStates[alertType] = false
    }

    fun setAlertAlternate(alertType: String, isDisabled: Boolean) {
        alertStates[alertType] = !isDisabled
    }

    fun getFeatureStates(): Map<String, Boolean> = featureFlags

    /** Names of the loads in progress, so the home page can show its progress dialog. */
    fun getLoadingStates(): Map<String, Boolean> = mapOf(
        "dashboard" to (dashboardFlow.value is Result.Loading),
        "routerMap" to routerMapStatusLoadingFlow.value,
        "reboot" to (routerRebootFlow.value is Result.Loading)
    )

    // The person whose internet is being paused or resumed from the people card.
    private var currentProfile: Profile? = null
    val resumeOption = mutableStateOf(0)

    fun setPeople(profile: Profile?) {
        currentProfile = profile
    }

    fun getCurrentProfile(): Profile? = currentProfile

    fun setResumeOption(option: Int) {
        resumeOption.value = option
    }

    private val rebootState = mutableStateOf(RebootState())

    fun getRebootState(): RebootState = rebootState.value

    fun selectEquipment(routerId: String) {
        rebootState.value = rebootState.value.copy(routerId = routerId)
    }

    fun rebootNetwork(networkId: String, subscriberId: String) {
        viewModelScope.launch {
            routerRebootFlow.value = Result.Loading()
            val result = apiClient.createItem(bearer(), rebootState.value.routerId)
            if (result is Result.Error) trackApiError("map/v2/mobile/router/reboot", result)
            routerRebootFlow.value = result
        }
    }

    fun rebootElasticNetwork() = rebootNetwork("", "")

    // The assign-devices sheet: its search text and the things ticked in it.
    val searchState = mutableStateOf(DeviceSearchState())
    val selectedDevices = mutableStateListOf<ThingsListItemModel>()

    fun onSearchTextChanged(text: String) {
        searchState.value = searchState.value.withQuery(text)
    }

    fun selectDevice(thing: ThingsListItemModel) {
        if (selectedDevices.none { it.deviceId == thing.deviceId }) selectedDevices.add(thing)
    }

    fun deselectDevice(thing: ThingsListItemModel) {
        selectedDevices.removeAll { it.deviceId == thing.deviceId }
    }

    /** The things ticked in the assign-devices sheet. */
    fun getProfiles(): List<ThingsListItemModel> = selectedDevices.toList()

    // The status of each router by id, and the router the reboot sheet uses.
    val getDeviceStatusMapFlow: Map<String, Boolean> get() = mapOf(rebootState.value.routerId to true)

    fun setRouterId(routerId: String) = selectEquipment(routerId)

    private val peopleClient = app.network3.ApiClient(getApplication())

    fun loadPeople() {
        viewModelScope.launch {
            peopleListFlow.value = Result.Loading()
            val result = peopleClient.fetchSummary(bearer())
            if (result is Result.Error) trackApiError("map/v2/mobile/parentcontrol/summary", result)
            peopleListFlow.value = result
        }
    }

    // Pausing turns the person's internet off (enable false); the people list is read again after.
    fun setInternetPaused(profileId: String, isPaused: Boolean) {
        viewModelScope.launch {
            parentalSummaryFlow.value = Result.Loading()
            val result = peopleClient.loginWithCredentials(bearer(), profileId, !isPaused)
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/profile/block", result)
            parentalSummaryFlow.value = result
            loadPeople()
        }
    }

    // The routers of the reboot sheet, from the router map.
    fun loadEquipment() {
        viewModelScope.launch {
            deviceInfoFlow.value = Result.Loading()
            val result = dashboardRepository.fetchRouterMap(bearer(), true)
            if (result is Result.Error) trackApiError("map/v2/mobile/router/map", result)
            deviceInfoFlow.value = result
        }
    }

    // Nothing loads banners or the setup status yet; both stay Initial.
    private val bannerListFlow = MutableStateFlow<Result<*>>(Result.Initial())
    private val setupFlow = MutableStateFlow<Result<*>>(Result.Initial())

    fun getBannerListFlow(): StateFlow<Result<*>> = bannerListFlow.asStateFlow()

    fun getSetupFlow(): StateFlow<Result<*>> = setupFlow.asStateFlow()

    /** The shared status message of the home page's dialogs; nothing sets one yet. */
    val status = MutableStateFlow<Resource<StatusMessage>>(Resource.Success(StatusMessage("")))
}

/** A status message the home page shows in its dialogs. */
data class StatusMessage(val message: String? = null)
