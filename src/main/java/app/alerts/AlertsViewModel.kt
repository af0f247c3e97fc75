/*
 * Keeps one Result state flow per backend request for the alerts page: the alerts list, alert
 * settings, virus info, whitelisting, device details, rename and persona/parental-control changes.
 * Each public request method launches a coroutine in viewModelScope that writes Loading and then
 * the repository or ApiClient result into its own flow. The second half turns those flows into
 * typed page flows, passing on only Success data, Loading flags or Unit signals. A collector
 * started in the later init block copies each error from most of the flows into one message flow,
 * which stays set until clearMessage. The device methods all share activeProfileId and uiState, so
 * setDeviceId and selectProfile must run before the fetch, rename, move or add calls that read
 * them.
 */
package app.alerts

import alerts.model.AlertModel
import alerts.model.AlertsResponse
import alerts.model.NotificationEventModel
import settings.model.AlertTypesUpdateSettings
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.network3.ApiClient
import app.auth.AuthViewModel
import core.IHostApplication
import app.map.api2.DeviceRepository
import app.di5.ServiceLocator
import app.events.EventHandler
import kotlinx.coroutines.delay
import alerts.model.TopVirusInfoResponse
import alertsettings.AlertSettingRequest
import android.app.Activity
import android.content.Intent
import app.model3.DeviceEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import people.model.ProfileListResponse
import settings.model.AlertEnabledResponse
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.network.error.Result
import app.notifications.NotificationRepository
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import app.auth.AuthResult
import repository.SettingsRepository
import app.prefs.CacheEntry
import app.validation5.InputValidator

/**
 * View model for the alerts screen.
 *
 * Each request first refreshes the cached network state and returns early when it is
 * unavailable. Otherwise it emits `Loading` into its own state flow, reads the token from
 * the auth flow, reports a failed response with the endpoint path and then emits the result.
 */
class AlertsViewModel(application: Application) : AuthViewModel(application) {

    private val app = application
    private val alertsRepository: NotificationRepository = ServiceLocator.provideAlertsRepository()
    private val deviceRepository = DeviceRepository(app)
    private val notificationSettingsRepository = SettingsRepository(app)
    /**
     * Read only by loadAlertsResponse; shouldFetchData asks the application for the store again
     * instead of using this field.
     */
    private val cacheDataStore = (application as IHostApplication).getCacheStore()
    private val apiClient = ApiClient(app)
    /**
     * sendNotificationEvent calls processAlert on this handler before it posts the event, so the
     * handler sees every alert id reported from this screen.
     */
    val eventHandler = EventHandler(application as IHostApplication, ServiceLocator.provideAlertsRepository())
    /**
     * Shared by loadAlerts and by the four methods that change alerts and then reload them; each
     * writes Loading first and the reload result last, and alertsFlow, loadingFlow and the
     * ALERTS_LIST registration in the first init block all read it.
     */
    private val _alertsListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _virusScanApiState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _alertsAddToWhiteListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _notificationSettingsState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _resetDefaultState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _alertTypesUpdateState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts as true, so isDataReady reports true before any request; every request method
     * overwrites it through shouldFetchData, and markLoading forces it back to true.
     */
    private val _hasNetwork = MutableStateFlow(true)
    private val _parentControlPeopleAddState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _deviceDetailsState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _deviceRenameState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _personaStationRemoveState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _personaStationAddState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * This flow is left out of the error merge in the later init block, so a failed summary
     * request is tracked but never reaches _message.
     */
    private val _parentControlSummaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _personaListState = MutableStateFlow<Result<*>>(Result.Initial())
    private var deleteNotification : Boolean = false
    private val _markReadState = MutableStateFlow<Result<*>>(Result.Initial())
    private val _clearAlertState = MutableStateFlow<Result<*>>(Result.Initial())
    private var bradavoDevice: Boolean = false
    private val notificationError = InputValidator()
    private val _hasNetworkFlow = _hasNetwork.asStateFlow()

    /**
     * Filled by setDeviceId with a device id, yet sent as the profile id in
     * fetchAddPeopleToWhiteList, as the id in renameDeviceStation and as the DEVICE_ID extra in
     * openDeviceDetails.
     */
    var activeProfileId: String = ""

    /**
     * One list kept for the whole view model; addPersonaStationToPerson clears and refills it, and
     * getDeviceIdList hands out this same instance.
     */
    private var deviceIdList = mutableListOf<RemoveDeviceId>()

    /**
     * Form events applied by handleEvent; the when there has a branch for each subclass, so a new
     * event needs a new branch.
     */
    sealed class AlertEvent {
        data class DeviceNameChanged(val name: String) : AlertEvent()
        data class ProfileIdChange(val profileId: String) : AlertEvent()
    }


    /**
     * Compose snapshot state, so each assignment below replaces the whole form with a copy and
     * lets composables reading it redraw; nameError is rewritten only by validateCreditCardNumber.
     */
    var uiState: AlertsEditFormState by mutableStateOf(AlertsEditFormState())

    /**
     * Runs before the properties declared further down are set up, so it may only use flows
     * declared above it; ackStateFlow reads _alertsListState from the field list.
     */
    init {
        collectFlowsToStore(
            "ALERTS_LIST" to ackStateFlow()
        )
    }

    /**
     * Returns the read-only view of the flag written by shouldFetchData, so observers see false
     * after any request was skipped for lack of network.
     */
    fun isDataReady(): StateFlow<Boolean> {
        return _hasNetworkFlow
    }

    /** Refreshes the network flag from the cache store and returns it. */
    private fun shouldFetchData(): Boolean {
        // Reads the flag again on each call instead of observing it, so a change in connectivity
        // only takes effect at the next request or markLoading.
        _hasNetwork.value = (app as IHostApplication).getCacheStore().getBoolean("NETWORK_CURRENT_STATE")
        return _hasNetwork.value
    }


    /**
     * Loads the alerts list, with an optional [tag] used for filtering.
     *
     * Emits the final [Result] into [_alertsListState].
     */
    fun loadAlerts(tag: String) {
        if (!shouldFetchData()) return

        viewModelScope.launch {
            // Loading is written before the auth flow is read, so loadingFlow is already true
            // while the token is still awaited.
            _alertsListState.value = Result.Loading()

            // Non-empty tag uses the filtered request, otherwise the full list is loaded
            val response = if (tag.isNotEmpty()) {
                // Every request reads the first value of the auth flow for its token.
                val jwt = getProfileRepository().getAuthFlow().first().token
                alertsRepository.fetchNotificationsWithRetry(jwt, tag)
            } else {
                val jwt = getProfileRepository().getAuthFlow().first().token
                alertsRepository.fetchAlertsWithRetry(jwt)
            }

            // The error is only tracked here and is still written to the state below, where the
            // error merge in the later init block copies it into _message.
            if (response is Result.Error) {
                trackApiError("map/v2/mobile/notification", response )
            }

            _alertsListState.value = response
        }
    }

    /**
     * Marks all alerts as read and then reloads the list with the same [tag] logic
     * as [loadAlerts].
     */
    fun markAllAlertsRead(tag: String) {
        if (!shouldFetchData()) return

        viewModelScope.launch {
            _alertsListState.value = Result.Loading()
            val jwt = getProfileRepository().getAuthFlow().first().token
            // A failed sync does not stop the method: the list is reloaded anyway, and the sync
            // result itself is never written to any state flow.
            val triggerResponse = alertsRepository.triggerSync(jwt)
            if (triggerResponse is Result.Error) {
                trackApiError("map/v1/mobile/notification/read/all", triggerResponse)
            }

            val alertsResponse = if (tag.isNotEmpty()) {
                val jwt2 = getProfileRepository().getAuthFlow().first().token
                alertsRepository.fetchNotificationsWithRetry(jwt2, tag)
            } else {
                val jwt2 = getProfileRepository().getAuthFlow().first().token
                alertsRepository.fetchAlertsWithRetry(jwt2)
            }

            if (alertsResponse is Result.Error) {
                trackApiError("map/v2/mobile/notification", alertsResponse)
            }
            _alertsListState.value = alertsResponse
        }
    }

    fun setBradavoDevice(value: Boolean) {
        bradavoDevice = value
    }

    fun setDeleteNotification(value: Boolean) {
        deleteNotification = value
    }

    /**
     * Marks a single alert as read and then reloads the list with the same [tag] logic
     * as [loadAlerts].
     */
    fun readNotification(tag: String, notifId: String) {
        if (!shouldFetchData()) return

        viewModelScope.launch {
            _alertsListState.value = Result.Loading()

            // The read result is only tracked; the list reload below runs whether or not the read
            // succeeded.
            val readResponse = alertsRepository.postNotification(
                getProfileRepository().getAuthFlow().first().token,
                notifId)

            if (readResponse is Result.Error) {
                trackApiError("map/v1/mobile/notification/read", readResponse)
            }

            val alertsResponse =
                if (tag.isNotEmpty()) {
                    alertsRepository.fetchNotificationsWithRetry(
                        getProfileRepository().getAuthFlow().first().token,
                        tag)
                } else {
                    alertsRepository.fetchAlertsWithRetry(getProfileRepository().getAuthFlow().first().token)
                }

            if (alertsResponse is Result.Error) {
                trackApiError("map/v2/mobile/notification", alertsResponse)
            }
            _alertsListState.value = alertsResponse
        }
    }

    /**
     * Removes a single alert and then reloads the list with the same [tag] logic
     * as [loadAlerts].
     */
    fun removeNotification(tag: String, notifId: String) {
        if (!shouldFetchData()) return

        viewModelScope.launch {
            _alertsListState.value = Result.Loading()
            val deleteResponse = alertsRepository.deleteNotification(
                getProfileRepository().getAuthFlow().first().token,
                notifId
            )

            if (deleteResponse is Result.Error) {
                trackApiError("map/v2/mobile/notification/remove", deleteResponse)
            }
            // Written before the reload, so deleteResultFlow fires on a successful delete even if
            // the following list fetch fails.
            _clearAlertState.value = deleteResponse

            val alertsResponse =
                if (tag.isNotEmpty()) {
                    alertsRepository.fetchNotificationsWithRetry(
                        getProfileRepository().getAuthFlow().first().token,
                         tag)
                } else {
                    alertsRepository.fetchAlertsWithRetry(getProfileRepository().getAuthFlow().first().token)
                }
            if (alertsResponse is Result.Error) {
                trackApiError("map/v2/mobile/notification", alertsResponse)
            }

            _alertsListState.value = alertsResponse
        }
    }

    /**
     * Clears all alerts and then reloads the list with the same [tag] logic
     * as [loadAlerts].
     */
    fun clearAllNotifications(tag: String) {
        if (!shouldFetchData()) return

        viewModelScope.launch {
            _alertsListState.value = Result.Loading()

            // Its error is tracked under the same path as the list fetch, so the two failures
            // cannot be told apart in the tracked data.
            val clearResponse = alertsRepository.clearNotifications(
                getProfileRepository().getAuthFlow().first().token
            )

            if (clearResponse is Result.Error) {
                trackApiError("map/v2/mobile/notification", clearResponse)
            }

            val alertsResponse =
                if (tag.isNotEmpty()) {
                    alertsRepository.fetchNotificationsWithRetry(
                        getProfileRepository().getAuthFlow().first().token,
                        tag
                    )
                } else {
                    alertsRepository.fetchAlertsWithRetry(getProfileRepository().getAuthFlow().first().token)
                }

            if (alertsResponse is Result.Error) {
                trackApiError("map/v2/mobile/notification", alertsResponse)
            }
            _alertsListState.value = alertsResponse
        }
    }

    /**
     * Reports an alert action. The request is retried once after two seconds
     * when the first attempt fails; every outcome is logged.
     */
    fun sendNotificationEvent(alertId: String, actionStatus: String, isForeground: Boolean, isActionTaken: Boolean) {
        // Read on the caller's thread when the method is called, before the coroutine starts, so a
        // config change made later does not reach a pending event.
        val clientId = (app as IHostApplication).getConfig().getStringConfig("apigee_client_id")
        viewModelScope.launch {
            // Runs before the token is read and before any network call, and unlike the other
            // request methods this one does not check shouldFetchData first.
            eventHandler.processAlert(alertId)
            val token = getProfileRepository().getAuthFlow().first().token
            // The timestamp is in whole seconds, e.g. 1_700_000_000_123 ms becomes 1_700_000_000;
            // the fourth field is "FOREGROUND" only when isForeground is true.
            val request = NotificationEventModel(
                alertId,
                actionStatus,
                if (isForeground) "FOREGROUND" else "BACKGROUND",
                System.currentTimeMillis() / 1000,
                isActionTaken
            )
            // The token must be non-null here: the !! throws and ends the coroutine before any
            // request or log is made.
            val response = alertsRepository.postWithHeaders(clientId, token!!, request)
            if (response !is Result.Error) {
                (app as IHostApplication).getLogger()
                    .log("notificationEvent ", "Not error alert screen request $request \n response: $response")
                return@launch
            }
            // Reached only on a Result.Error; a single retry follows the two-second wait, and
            // nothing loops after it.
            delay(2000L)
            (app as IHostApplication).getLogger()
                .log("notificationEvent ", "error and retry in alert screen request $request \n response: $response")
            // The retry outcome is only logged; no state flow records the event result, so the
            // page never sees either attempt.
            val retryResponse = alertsRepository.postWithHeaders(clientId, token, request)
            (app as IHostApplication).getLogger()
                .log("notificationEvent ", "after retry request $request \n response: $retryResponse")
        }
    }

    /**
     * Retrieves the alerts response from the local cache without any network calls.
     *
     * @param type Optional suffix appended to the cache key
     * @return the cached AlertsResponse, or an empty one when nothing is cached
     */

    fun loadAlertsResponse(type: String = ""): AlertsResponse {
        // The key is the list path with type appended directly, e.g. type "" reads
        // "map/v2/mobile/notification" and type "x" reads "map/v2/mobile/notificationx"; anything
        // not a CacheEntry yields an empty AlertsResponse.
        val result: Any? = if (cacheDataStore.get("map/v2/mobile/notification" + type) is CacheEntry) {
            (cacheDataStore.get("map/v2/mobile/notification" + type) as CacheEntry).data
        } else {
            AlertsResponse()
        }
        (app as IHostApplication).getLogger().log("alertList", result.toString())
        // The cast throws if the cached entry holds data of another type or null data.
        return result as AlertsResponse
    }

    fun onProfileIdChanged(profileId: String) {
        handleEvent(AlertEvent.ProfileIdChange(profileId))
    }

    fun onDeviceNameChanged(deviceName: String) {
        handleEvent(AlertEvent.DeviceNameChanged(deviceName))
    }

    /**
     * Only a name change revalidates the form; a profile change just copies the id, which
     * moveDevice later reads as the target profile.
     */
    fun handleEvent(event: AlertEvent) {
        when (event) {
            is AlertEvent.DeviceNameChanged -> {
                uiState = uiState.copy(
                    deviceName = event.name
                )
                // Validates on every keystroke, so nameError always reflects the latest name.
                validateCreditCardNumber()
            }

            is AlertEvent.ProfileIdChange -> {
                uiState = uiState.copy(
                    profileId = event.profileId
                )
            }
        }
    }

    /**
     * Validates the current device name input in the UI state.
     *
     * @return `true` if validation is successful, `false` otherwise
     */

    fun validateCreditCardNumber(): Boolean {

        // Trimmed before validation, the same way renameDeviceStation trims before sending, so
        // leading or trailing spaces never decide the result.
        val input = uiState.deviceName.trim()
        val clearName = notificationError.validate(input)

        // Always overwrites nameError, so a valid name clears an earlier error.
        uiState = uiState.copy(nameError = clearName.errorMessage)
        return clearName.successful
    }

    /**
     * Initiates a device rename operation with the trimmed device name from the UI state
     * and [activeProfileId].
     * Result emitted to [_deviceRenameState].
     */
    fun renameDeviceStation() {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _deviceRenameState.value = Result.Loading()
            // Does not validate by itself; updateSessionsIfNeeded is the entry point that
            // validates first, and the id sent is activeProfileId as last set by setDeviceId.
            val response = deviceRepository.submitParentControl(
                jwtToken =  getProfileRepository().getAuthFlow().first().token,
                id = activeProfileId,
                name = uiState.deviceName.trim(),
                pinNumber = "1234"
            )
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/device/rename", response)
            }
            _deviceRenameState.value = response
        }
    }

    /**
     * Validates and triggers a device rename operation if the input is valid.
     *
     * If validation fails, emits an error to [_deviceRenameState].
     *
     * @param context Context used to fetch localized error messages from string resources
     * @return `true` if validation succeeded and the rename was started, `false` otherwise
     */

    fun updateSessionsIfNeeded(context: Context): Boolean {
        // Validation both updates nameError and decides the branch, so the message read below is
        // the one just computed.
        val isValid = validateCreditCardNumber()
        return if (!isValid) {
            val errorMessage =
                uiState.nameError?.asString(context).toString()
            // This local error goes into the same flow as real rename failures, so the error merge
            // in the later init block also puts it into _message.
            _deviceRenameState.value = Result.Error(100, errorMessage)
            false
        } else {
            // Returns true as soon as the rename coroutine is launched, before its result is
            // known; the outcome arrives only through _deviceRenameState.
            renameDeviceStation()
            true
        }
    }

    // Function to update notification settings
    fun updateAlertTypes(updateData: AlertTypesUpdateSettings) {
        if (!shouldFetchData()) return

        viewModelScope.launch {
            _alertTypesUpdateState.value = Result.Loading()
            // The result also drives settingsUpdatedFlow through the merge with the reset state.
            val result =
                notificationSettingsRepository.postAndCache(
                    accessToken = getProfileRepository().getAuthFlow().first().token,
                    updateData
                )
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/enabled/update", result)
            }
            _alertTypesUpdateState.value = result
        }
    }

    // Function to load notification settings
    fun toggleScanAlerts() {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _notificationSettingsState.value = Result.Loading()
            // The fetched settings reach the page through settingsFlow and alertSettingsFlow once
            // they succeed.
            val result = notificationSettingsRepository.fetchWithRetry(
                accessToken = getProfileRepository().getAuthFlow().first().token
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/enabled/list", result)
            }
            _notificationSettingsState.value = result
        }
    }

    /** Resets the notification settings to their defaults. */
    fun resetNotificationSettings() {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _resetDefaultState.value = Result.Loading()
            // Its success triggers settingsUpdatedFlow, the same signal as an alert-type update.
            val result = notificationSettingsRepository.deleteAccount(
                getProfileRepository().getAuthFlow().first().token
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/reset/default", result)
            }
            _resetDefaultState.value = result
        }
    }

    // region Parental Controls

    /** Adds a person to parental controls together with [activeProfileId]. */
    fun fetchAddPeopleToWhiteList(profileId: String) {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _parentControlPeopleAddState.value = Result.Loading()
            // Sends the chosen person together with activeProfileId, so setDeviceId must have run
            // first; a success fires deviceMovedFlow.
            val result = deviceRepository.updateParentControl(
                jwtToken = getProfileRepository().getAuthFlow().first().token,
                profileId,
                activeProfileId
            )
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/parentcontrol/people/add", result)
            }
            _parentControlPeopleAddState.value = result

        }
    }

    /** Adds a device to a persona (POST /station/add). */

    fun addPersonaStationToPerson(personaId: String, deviceId: String) {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _personaStationAddState.value = Result.Loading()
            // The shared list is emptied and refilled with exactly one id, so each request carries
            // only [deviceId]. Overlapping calls overwrite the same list, so each body takes its own copy.
            val jwt = getProfileRepository().getAuthFlow().first().token
            deviceIdList.clear()
            deviceIdList.add(RemoveDeviceId(deviceId))
            val body = RemovePersonaStationModel(personaId, getDeviceIdList().toMutableList())

            // A success fires deviceMovedFlow, the same signal as fetchAddPeopleToWhiteList.
            val result = apiClient.sendRequest(jwtToken = jwt, body)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/station/add", result)
            }
            _personaStationAddState.value = result
        }
    }

    /** Loads the parental control summary. */
    fun loadParentControlSummary() {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _parentControlSummaryState.value = Result.Loading()
            // Readers observe this result only through getParentControlSummaryApiState, since no
            // page flow below is built from it.
            val result = apiClient.fetchParentControlSummary(
                jwtToken = getProfileRepository().getAuthFlow().first().token
            )
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/parentcontrol/summary", result)
            }
            _parentControlSummaryState.value = result
        }
    }

    /** Removes devices from a persona (POST /station/remove). */

    fun removePersonaStationFromPerson(removePersonaStationModel: RemovePersonaStationModel) {

        if (!shouldFetchData()) return
        viewModelScope.launch {
            _personaStationRemoveState.value = Result.Loading()
            val jwt = getProfileRepository().getAuthFlow().first().token

            // No page flow signals a successful removal; only errors reach the page, through the
            // error merge.
            val result = apiClient.remove(jwtToken = jwt, removePersonaStationModel)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/station/remove", result)
            }
            _personaStationRemoveState.value = result
        }

    }

    /** Refreshes the persona list. */
    fun refreshPersonaList() {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _personaListState.value = Result.Loading()
            // A success feeds profilesFlow, which lists the profiles a device can be given to.
            val result =  apiClient.fetchProfileList(
                token = getProfileRepository().getAuthFlow().first().token
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/persona/list", result)
            }
            _personaListState.value = result

        }

    }

    /** Fetches the details of the device with [deviceId]. */
    fun fetchDeviceDetails(deviceId: String) {

        if (!shouldFetchData()) return
        viewModelScope.launch {
            _deviceDetailsState.value = Result.Loading()
            val result =
                deviceRepository.getDeviceDetails(
                    getProfileRepository().getAuthFlow().first().token,
                    deviceId
                )
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/device", result)
            }

            _deviceDetailsState.value = result
        }
    }

    // endregion

    /** Adds the source of a security alert to the whitelist; missing fields are sent as empty strings. */
    fun addAlertToWhiteList(alert: AlertModel) {
        if (!shouldFetchData()) return
        viewModelScope.launch {
            _alertsAddToWhiteListState.value = Result.Loading()
            val jwt = getProfileRepository().getAuthFlow().first().token
            // Arguments are positional: type, notifId, a fourth value always passed as an empty
            // string, then the alarm URL and message; a success or error ends blockLoadingFlow.
            val result = alertsRepository.postAlert(
                jwt,
                alert.type ?: "",
                alert.notifId ?: "",
                "",
                alert.securityAlarm?.url ?: "",
                alert.securityAlarm?.message ?: ""
            )
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/security/log/whitelist/add", result)
            }
            _alertsAddToWhiteListState.value = result
        }
    }

    fun markLoading() {
        // Only sets the flag; the next request method overwrites it again from the cache store.
        _hasNetwork.value = true
    }

    fun clearAllNotification() {
        // The safe cast gives null when the service is unavailable, and then nothing is cancelled;
        // otherwise cancelAll removes every notification this app has shown.
        val notificationManager = app.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager?
        notificationManager?.cancelAll()
    }

    /**
     * Read-only view of the shared list state, also registered under ALERTS_LIST in the first init
     * block.
     */
    fun ackStateFlow(): StateFlow<Result<*>> = _alertsListState.asStateFlow()

    fun getParentControlSummaryApiState(): StateFlow<Result<*>> = _parentControlSummaryState.asStateFlow()
    /**
     * Despite its name, exposes the alert-types update state written by updateAlertTypes.
     */
    fun checkParentControlState(): StateFlow<Result<*>> = _alertTypesUpdateState.asStateFlow()
    fun getParentControlPeopleState(): StateFlow<Result<*>> = _parentControlPeopleAddState.asStateFlow()
    /**
     * Exposes the settings list written by toggleScanAlerts.
     */
    fun getAlertTypesState(): StateFlow<Result<*>> = _notificationSettingsState.asStateFlow()
    fun getPersonaListState(): StateFlow<Result<*>> = _personaListState.asStateFlow()
    fun getResetDefaultState(): StateFlow<Result<*>> = _resetDefaultState.asStateFlow()
    fun getAlertsAddToWhiteListState(): StateFlow<Result<*>> = _alertsAddToWhiteListState.asStateFlow()
    fun getDeviceDetailsState(): StateFlow<Result<*>> = _deviceDetailsState.asStateFlow()
    fun getPersonaStationRemoveState(): StateFlow<Result<*>> = _personaStationRemoveState.asStateFlow()
    fun loadVirusInfo() {

        if (!shouldFetchData()) return

        viewModelScope.launch {
            _virusScanApiState.value = Result.Loading()

            val result = alertsRepository.fetchDashboard(
                getProfileRepository().getAuthFlow().first().token
            )
            if (result is Result.Error) {
                trackApiError("map/v3/mobile/security/virusinfo/top", result)
            }
            _virusScanApiState.value = result
        }
    }
    fun getVirusScanState() : StateFlow<Result<*>> = _virusScanApiState.asStateFlow()
    fun getMarkReadState(): StateFlow<Result<*>> = _markReadState.asStateFlow()
    fun getClearAlertState(): StateFlow<Result<*>> = _clearAlertState.asStateFlow()
    fun getDeviceRenameState(): StateFlow<Result<*>> = _deviceRenameState.asStateFlow()
    fun getPersonaStationAddState() : StateFlow<Result<*>> = _personaStationAddState.asStateFlow()
    /**
     * Returns the live list rather than a copy, so a caller's change is seen by, and can be wiped
     * by, the next addPersonaStationToPerson.
     */
    fun getDeviceIdList(): MutableList<RemoveDeviceId> {
        return deviceIdList
    }

    // region Alerts page

    // The last error of any request the alerts page made, until the page clears it.
    private val _message = MutableStateFlow<Pair<Int, String>?>(null)

    /**
     * Keeps only Success results with non-null data; the cast is unchecked, so a Success carrying
     * another type fails only where a collector uses the value.
     */
    private fun <T> successes(flow: Flow<Result<*>>): Flow<T> =
        flow.mapNotNull { @Suppress("UNCHECKED_CAST") ((it as? Result.Success<*>)?.data as T?) }

    /**
     * Loading and Error states are skipped, so collectors keep the last successful list while a
     * reload runs or fails.
     */
    val alertsFlow: Flow<AlertsResponse> = successes(_alertsListState)
    val errorFlow: Flow<Pair<Int, String>> = _message.filterNotNull()
    /**
     * Initial and final states both map to false; only the span between a request's Loading write
     * and its result gives true.
     */
    val loadingFlow: Flow<Boolean> = _alertsListState.map { it is Result.Loading }
    val topVirusFlow: Flow<TopVirusInfoResponse> = successes(_virusScanApiState)
    val detailLoadingFlow: Flow<Boolean> = _deviceDetailsState.map { it is Result.Loading }
    val blockLoadingFlow: Flow<Boolean> = _alertsAddToWhiteListState.map { it is Result.Loading }
    /**
     * Backed by a StateFlow, so a collector that starts after a successful delete receives Unit
     * immediately, not only on the next delete.
     */
    val deleteResultFlow: Flow<Unit> = _clearAlertState.filter { it is Result.Success<*> }.map { }
    val profilesFlow: Flow<ProfileListResponse> = successes(_personaListState)
    /**
     * Fires when either a station add or a person add succeeds; the removal half of moveDevice is
     * not part of this signal.
     */
    val deviceMovedFlow: Flow<Unit> =
        merge(_personaStationAddState, _parentControlPeopleAddState).filter { it is Result.Success<*> }.map { }
    val deviceDetailsFlow: Flow<DeviceEntity> = successes(_deviceDetailsState)
    val settingsFlow: Flow<AlertEnabledResponse> = successes(_notificationSettingsState)
    /**
     * Same flow as settingsFlow under a second name; both emit the same values.
     */
    val alertSettingsFlow: Flow<AlertEnabledResponse> = settingsFlow
    /**
     * Either an update or a reset success emits Unit, so the page can refetch settings after both.
     */
    val settingsUpdatedFlow: Flow<Unit> =
        merge(_alertTypesUpdateState, _resetDefaultState).filter { it is Result.Success<*> }.map { }

    /**
     * Must stay below _message and the state fields it reads, since initializers run in
     * declaration order; the virus and summary split is that the virus state is merged here and
     * the summary state is not.
     */
    init {
        viewModelScope.launch {
            merge(
                _alertsListState, _clearAlertState, _virusScanApiState, _alertsAddToWhiteListState,
                _notificationSettingsState, _alertTypesUpdateState, _resetDefaultState, _deviceDetailsState,
                _deviceRenameState, _personaStationAddState, _personaStationRemoveState, _parentControlPeopleAddState,
                _personaListState
            ).collect { if (it is Result.Error) _message.value = it.errorType to it.errorDesc }
        }
    }

    fun clearMessage() {
        // Collectors of errorFlow get nothing for null, so clearing only enables the next error,
        // even an identical one, to be shown.
        _message.value = null
    }

    /** The list last cached for the filter [tag], shown while the fresh one loads. */
    fun getAlertsFor(tag: String = ""): AlertsResponse = loadAlertsResponse(tag)

    // Requests of the page on their way.
    fun loadingStates(): Map<String, Boolean> = mapOf(
        "ALERTS_LIST" to (_alertsListState.value is Result.Loading),
        "NOTIFICATION_SETTINGS" to (_notificationSettingsState.value is Result.Loading),
        "ALERT_TYPES_UPDATE" to (_alertTypesUpdateState.value is Result.Loading),
        "RESET_DEFAULT" to (_resetDefaultState.value is Result.Loading)
    )

    /** Reports a campaign alert event (VIEWED, LINK_CLICKED) with the phone's notification permission. */
    fun trackCampaign(campaignId: String, status: String, userId: String, notificationsEnabled: Boolean) =
        sendNotificationEvent(campaignId, status, true, notificationsEnabled)

    /** Adds the source of the alert to the trusted list. */
    fun blockDevice(alert: AlertModel) = addAlertToWhiteList(alert)

    // The device id, name and profile chosen for the new-device alert's device.
    fun deviceProfile(): AlertsEditFormState = uiState

    /**
     * The same value becomes both activeProfileId and the form's device id, so the fetch, rename,
     * add-person and details-page calls all use it.
     */
    fun setDeviceId(deviceId: String) {
        activeProfileId = deviceId
        uiState = uiState.copy(deviceID = deviceId)
    }

    /**
     * Returns activeProfileId, which setDeviceId fills with the device id.
     */
    fun deviceId(): String = activeProfileId

    fun selectProfile(profileId: String) = onProfileIdChanged(profileId)

    /** The new-device alert's device and the profiles it can be given to. */
    fun fetchDeviceDetails() {
        // Starts two independent coroutines, so the details and the profile list arrive in either
        // order.
        fetchDeviceDetails(activeProfileId)
        refreshPersonaList()
    }

    /**
     * Same call as fetchDeviceDetails with no argument, using activeProfileId.
     */
    fun fetchDeviceDetailsV2() = fetchDeviceDetails()

    /** Gives the device to the person [profileId]. */
    fun addDeviceToProfile(profileId: String) = fetchAddPeopleToWhiteList(profileId)

    /** Adds the device [mac] to the profile [profileId]. */
    fun addDevice(profileId: String, mac: String) = addPersonaStationToPerson(profileId, mac)

    /** Takes the device out of its profile and adds it to the profile chosen on the page. */
    fun moveDevice(request: RemovePersonaStationModel) {
        // Removal and addition run in separate coroutines, so the add request does not wait for
        // the removal to finish.
        removePersonaStationFromPerson(request)
        // Only the first station is moved to the profile picked through selectProfile; a missing
        // station list does nothing, and a null deviceId is sent as an empty string.
        request.stations?.firstOrNull()?.let { addPersonaStationToPerson(uiState.profileId, it.deviceId ?: "") }
    }

    fun renameDevice(name: String) {
        // The name is validated twice, once by the event and once in updateSessionsIfNeeded; the
        // application serves as the context for the error text.
        onDeviceNameChanged(name)
        updateSessionsIfNeeded(app)
    }

    fun openDeviceDetails(activity: Activity) {
        // The intent is limited to this app's own package, and carries activeProfileId as
        // DEVICE_ID.
        activity.startActivity(
            Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE").setPackage(activity.packageName)
                .putExtra("DEVICE_ID", activeProfileId)
        )
    }

    /**
     * Copies group, key and value in that order into the update model and reuses the alert-type
     * update path and its state.
     */
    fun updateAlertSetting(request: AlertSettingRequest) =
        updateAlertTypes(AlertTypesUpdateSettings(request.group, request.key, request.value))

    // endregion
}
