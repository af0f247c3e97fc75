/*
 * A view model that runs persona, device, place and parent-control requests, each in a coroutine
 * on viewModelScope, and publishes each request's outcome on its own state flow. Every request
 * method first reads a stored network flag and returns without launching anything when it is
 * false; that flag is exposed through observeNetworkState. Each launched request sets Loading,
 * waits for a token from the profile repository's token flow, calls a repository, reports an Error
 * through trackApiError and then stores the result. A Compose state holds the edited name form,
 * which saveThing and submitDeviceName validate before renameDevice sends it.
 */
package app.device

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di.KoinBootstrap
import app.map.api.PlacesApiClient as MapApiClient
import app.map.api2.DeviceRepository
import app.model3.DeviceEntity
import app.network.error.Result
import app.network3.ApiClient
import app.input.validation.RequiredFieldValidator
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.AddStationListModelResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import people.model.StationItem

class PersonaViewModel(application: Application) : AuthViewModel(application) {

    /**
     * deviceName is not changed anywhere in this class, so callers must set it before
     * renameDevice, where it is the first argument, or addPeopleToParentControl, where it is the
     * third.
     */
    var profileName: String = ""
    var deviceName: String = ""
    var inProgress: Boolean = false
    /**
     * addStationToPersona rebuilds this list on each call so that it holds exactly one entry, the
     * latest deviceId.
     */
    val stations: MutableList<RemoveDeviceId> = mutableListOf()

    // --- Repositories ---
    private val deviceRepository = DeviceRepository(application)
    private val personaRepository = ApiClient(application)
    /**
     * This is a second DeviceRepository instance, separate from deviceRepository; only loadDevice
     * uses it.
     */
    private val deviceInfoRepository = DeviceRepository(application)
    private val hostApplication = application
    private val placeRepository: MapApiClient = KoinBootstrap.instance.context

    // --- State Flows ---
    private val deviceState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Each of these flows starts as Initial, becomes Loading when its request launches and then
     * holds the repository's Result, whether it is success or Error.
     */
    private val summaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val addStationState = MutableStateFlow<Result<*>>(Result.Initial())
    private val renameState = MutableStateFlow<Result<*>>(Result.Initial())
    private val removeStationState = MutableStateFlow<Result<*>>(Result.Initial())
    private val removePersonaStationState = MutableStateFlow<Result<*>>(Result.Initial())
    private val addPeopleState = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val belongingState = MutableStateFlow<Result<*>>(Result.Initial())
    private val addPlaceDeviceState = MutableStateFlow<Result<*>>(Result.Initial())
    private val placeState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts as true and is overwritten by every checkNetworkConnected call; resetNameState sets
     * it back to true.
     */
    private val networkState = MutableStateFlow(true)

    // --- UI States ---
    private val uiState = mutableStateOf(ThingsEditFormState())
    /**
     * Applied to the trimmed form name; its errorMessage is copied into the form's nameError.
     */
    private val validator = RequiredFieldValidator()

    // --------------- INTERNAL LOGIC ---------------
    private fun checkNetworkConnected(): Boolean {
        // The cast throws ClassCastException if the application does not implement
        // IBradavoApplication.
        val app = hostApplication as IBradavoApplication
        val settings = app.appSettings()
        // Publishing the flag here lets observers see false even though the request itself is
        // skipped.
        networkState.value = settings.getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    // --------------- API METHODS ---------------

    fun loadPersonaList() {
        // When offline, personaListState is not touched and keeps whatever value it had before.
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            personaListState.value = Result.Loading()
            // first() suspends until the token flow emits, and the request uses that first token.
            val r = personaRepository.fetchProfileList(getProfileRepository().tokenFlow.first().token)
            // The path string is only a label for trackApiError; the error is still stored in the
            // state flow below.
            if (r is Result.Error) trackApiError("map/v2/mobile/persona/list", r)
            personaListState.value = r
        }
    }

    fun loadPlace() {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            placeState.value = Result.Loading()
            val r = placeRepository.fetchInfo(getProfileRepository().tokenFlow.first().token)
            if (r is Result.Error) trackApiError("map/v2/mobile/place/get", r)
            placeState.value = r
        }
    }

    /**
     * Uses getDeviceStatus, and its result goes to belongingState rather than deviceState.
     */
    fun loadDeviceBelonging(deviceId: String) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            belongingState.value = Result.Loading()
            val r = deviceRepository.getDeviceStatus(getProfileRepository().tokenFlow.first().token, deviceId)
            if (r is Result.Error) trackApiError("map/v2/mobile/device/belonging", r)
            belongingState.value = r
        }
    }

    fun loadDevice(deviceId: String) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            deviceState.value = Result.Loading()
            val r = deviceInfoRepository.getDeviceDetails(getProfileRepository().tokenFlow.first().token, deviceId)
            if (r is Result.Error) trackApiError("map/v2/mobile/device", r)
            deviceState.value = r
        }
    }

    fun renameDevice() {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            renameState.value = Result.Loading()
            // This sends the stored deviceName together with the trimmed edited name. The name is
            // not validated here, and submitDeviceName and saveThing validate before calling
            // this.
            val r = deviceRepository.submitParentControl(
                getProfileRepository().tokenFlow.first().token,
                deviceName, getUiState().name.trim(), "1234"
            )
            if (r is Result.Error) trackApiError("map/v1/mobile/device/rename", r)
            renameState.value = r
        }
    }

    /**
     * Passes placeId and deviceId unchanged to updateDeviceSettings and stores the outcome in
     * addPlaceDeviceState.
     */
    fun addDeviceToPlace(placeId: String, deviceId: String) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            addPlaceDeviceState.value = Result.Loading()
            val r = deviceRepository.updateDeviceSettings(
                getProfileRepository().tokenFlow.first().token, placeId, deviceId
            )
            if (r is Result.Error) trackApiError("map/v2/mobile/place/add/device", r)
            addPlaceDeviceState.value = r
        }
    }

    fun loadParentControlSummary() {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            summaryState.value = Result.Loading()
            val r = personaRepository.loadSummary(getProfileRepository().tokenFlow.first().token)
            if (r is Result.Error) trackApiError("map/v2/mobile/parentcontrol/summary", r)
            summaryState.value = r
        }
    }

    /**
     * Only profileId comes from the caller; the device part of the request is the deviceName
     * field.
     */
    fun addPeopleToParentControl(profileId: String) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            addPeopleState.value = Result.Loading()
            val r = deviceRepository.updateParentControl(
                getProfileRepository().tokenFlow.first().token, profileId, deviceName
            )
            if (r is Result.Error) trackApiError("map/v2/mobile/parentcontrol/people/add", r)
            addPeopleState.value = r
        }
    }

    fun addStationToPersona(profileId: String, deviceId: String) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            addStationState.value = Result.Loading()
            // Clearing first keeps a single station in each request; for deviceId "d1" the list
            // becomes [RemoveDeviceId("d1")].
            stations.clear()
            stations.add(RemoveDeviceId(deviceId))
            // The request gets a copy, so a later clear of stations does not change the list
            // already handed to sendRequest.
            val requestStations = stations.toMutableList()
            val r = personaRepository.sendRequest(
                getProfileRepository().tokenFlow.first().token,
                RemovePersonaStationModel(profileId, requestStations)
            )
            if (r is Result.Error) trackApiError("map/v1/mobile/persona/station/add", r)
            addStationState.value = r
        }
    }

    /**
     * The caller builds the whole model, and it is sent as given.
     */
    fun removePersonaStation(model: RemovePersonaStationModel) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            removePersonaStationState.value = Result.Loading()
            val r = personaRepository.remove(getProfileRepository().tokenFlow.first().token, model)
            if (r is Result.Error) trackApiError("map/v1/mobile/persona/station/remove", r)
            removePersonaStationState.value = r
        }
    }

    /**
     * Builds a one-station request from the device: profileId from device.profile, stationId from
     * deviceId and macAddr from the device's MAC. It goes through create, and the outcome lands in
     * removeStationState.
     */
    fun removeParentControlStation(device: DeviceEntity) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            removeStationState.value = Result.Loading()
            val r = personaRepository.create(
                getProfileRepository().tokenFlow.first().token,
                AddStationListModelResponse(
                    profileId = device.profile.profileId,
                    stations = listOf(
                        StationItem(
                            stationId = device.deviceId,
                            macAddr = device.macAddr
                        )
                    )
                )
            )
            if (r is Result.Error) trackApiError("map/v1/mobile/parentcontrol/station/remove", r)
            removeStationState.value = r
        }
    }

    // --------------- UI STATE + VALIDATION ---------------

    sealed class Event {
        /**
         * The only event type; handleEvent ignores anything else.
         */
        data class FirstNameChanged(val name: String) : Event()
    }

    fun handleEvent(event: Event) {
        if (event is Event.FirstNameChanged) {
            // copy keeps the form's other fields, and validating right away refreshes nameError on
            // every change.
            setUiState(getUiState().copy(name = event.name))
            validateName()
        }
    }

    fun setUiState(state: ThingsEditFormState) { uiState.value = state }
    /** Keeps the edited form and, when its name is valid, sends it as the thing's new name. */
    fun saveThing(state: ThingsEditFormState) { setUiState(state); if (validateName()) renameDevice() }
    fun getUiState(): ThingsEditFormState = uiState.value
    /**
     * Wraps the new name in a FirstNameChanged event, so it also validates.
     */
    fun changeFirstName(name: String) = handleEvent(Event.FirstNameChanged(name))

    fun validateName(): Boolean {
        // Trimming happens before validation; for example, "  " is checked as "".
        val r = validator.validate(getUiState().name.trim())
        // nameError is always overwritten, so a passing check replaces any earlier message with
        // the validator's errorMessage.
        setUiState(getUiState().copy(nameError = r.errorMessage))
        return r.successful
    }

    fun submitDeviceName(context: Context): Boolean {
        // Returns true once validation passes, even if renameDevice then returns early because the
        // network flag is false.
        return if (validateName()) { renameDevice(); true }
        else { renameState.value = Result.Error(100, getUiState().nameError?.asString(context).toString()); false }
    }

    fun resetNameState() {
        // Returning to Initial lets an observer of observeRename act on the next result afresh.
        // Setting the network flag back to true clears any offline signal until the next check.
        renameState.value = Result.Initial()
        networkState.value = true
    }

    // --------------- EXPOSED FLOWS ---------------
    fun observeDevice(): StateFlow<Result<*>> = deviceState.asStateFlow()
    /**
     * Each observer gets a read-only view of its private flow, so only this class can change the
     * value.
     */
    fun observeSummary(): StateFlow<Result<*>> = summaryState.asStateFlow()
    fun observeAddStation(): StateFlow<Result<*>> = addStationState.asStateFlow()
    fun observeRename(): StateFlow<Result<*>> = renameState.asStateFlow()
    fun observeRemoveStation(): StateFlow<Result<*>> = removeStationState.asStateFlow()
    fun observeRemovePersonaStation(): StateFlow<Result<*>> = removePersonaStationState.asStateFlow()
    fun observeAddPeople(): StateFlow<Result<*>> = addPeopleState.asStateFlow()
    fun observePersonaList(): StateFlow<Result<*>> = personaListState.asStateFlow()
    fun observeAddPlaceDevice(): StateFlow<Result<*>> = addPlaceDeviceState.asStateFlow()
    fun observePlace(): StateFlow<Result<*>> = placeState.asStateFlow()
    fun observeBelonging(): StateFlow<Result<*>> = belongingState.asStateFlow()
    /**
     * Reflects the last checkNetworkConnected result, or true after resetNameState.
     */
    fun observeNetworkState(): StateFlow<Boolean> = networkState.asStateFlow()
}
