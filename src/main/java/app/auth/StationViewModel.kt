/*
 * Holds the state for screens that list, add and remove a profile's stations under either a
 * persona or a parent-control scheme. Each network method first checks a stored connectivity flag.
 * It then launches a coroutine that sets its own StateFlow to Loading, reads the auth token, calls
 * ApiClient and publishes the Result, passing any error to trackApiError along with an endpoint
 * path. The fetch methods chain two requests, running the list-all request only after the
 * profile's own station list succeeds. Selected items live in Compose state, and the add methods
 * read stationList, which callers must fill before calling them.
 */
package app.auth

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.model2.ThingsListItemModel
import app.network.error.Result
import app.network3.ApiClient
import app.core.IMainApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.AddStationListModelResponse
import people.model.EditPersonaModelResponse
import model2.EquipmentUiState
import people.model.PersonaStationListModelResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import people.model.StationItem

class StationViewModel(application: Application) : AuthViewModel(application) {

    /**
     * Kept so isNetworkConnected can cast it to IMainApplication; that cast throws if the
     * Application does not implement the interface.
     */
    private val application12: Application = application

    private val repository = ApiClient(application)


    var profileId: String = ""

    private val filterTypeState = mutableStateOf(SearchTextFormState())
    val filterType: MutableState<SearchTextFormState> get() = filterTypeState

    private var profileStationsModel = EquipmentUiState()
    var personaStationsModel: EquipmentUiState? = EquipmentUiState()

    private var stationsResponseModel = PersonaStationListModelResponse()
    var stationSettings: EditPersonaModelResponse? = EditPersonaModelResponse()

    /**
     * Every flow starts at Result.Initial and changes only when its matching method gets past the
     * connectivity check.
     */
    private val parentcontrol_listAllStations = MutableStateFlow<Result<*>>(Result.Initial())
    private val parentcontrol_getStations = MutableStateFlow<Result<*>>(Result.Initial())
    private val persona_listAllStations = MutableStateFlow<Result<*>>(Result.Initial())
    private val persona_getStations = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Shared by addPersonaStation and addParentControlStation, so an observer sees the latest add
     * result without knowing which scheme produced it.
     */
    private val addStations = MutableStateFlow<Result<*>>(Result.Initial())
    private val parentcontrol_removeStations = MutableStateFlow<Result<*>>(Result.Initial())
    private val persona_removeStations = MutableStateFlow<Result<*>>(Result.Initial())


    // Stations to add to the profile
    var stationList: List<ThingsListItemModel> = ArrayList()
    var stationListModel = AddStationListModelResponse()
    var personaStationModel = RemovePersonaStationModel()

    // Use a MutableState to hold the selected item data
    private val selectedItemsState = mutableStateOf<List<ThingsListItemModel>>(emptyList())
    // Expose the selected item state
    var selectedItems: List<ThingsListItemModel>
        get() = selectedItemsState.value
        set(value) {
            selectedItemsState.value = value
        }


    // ========================================
    // NETWORK CONNECTIVITY (shared across all station calls)
    // ========================================

    private val networkStateFlow = MutableStateFlow(true)
    val networkStateFlowOut = networkStateFlow.asStateFlow()

    private fun isNetworkConnected(): Boolean {
        // Reads the stored flag on every call and caches it in networkStateFlow, so observers of
        // networkStateFlowOut see the value from the last check rather than a live one.
        networkStateFlow.value = (application12 as IMainApplication).preferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkStateFlow.value
    }

    fun markNetworkConnected() {
        // Sets the flag without consulting preferences; the next isNetworkConnected call
        // overwrites it with the stored value.
        networkStateFlow.value = true
    }


    /**
     * Each access returns a new read-only wrapper, but every wrapper reads the same underlying
     * MutableStateFlow.
     */
    val personaStationsStateFlow: StateFlow<Result<*>>
        get() = persona_getStations.asStateFlow()

    val personaStationListAllStateFlow: StateFlow<Result<*>>
        get() = persona_listAllStations.asStateFlow()

    val parentControlStationListAllStateFlow: StateFlow<Result<*>>
        get() = parentcontrol_listAllStations.asStateFlow()

    val addStationsStateFlow: StateFlow<Result<*>>
        get() = addStations.asStateFlow()

    val removePersonaStationsStateFlow: StateFlow<Result<*>>
        get() = persona_removeStations.asStateFlow()

    val removeParentControlStationsStateFlow: StateFlow<Result<*>>
        get() = parentcontrol_removeStations.asStateFlow()

    val parentControlStationsStateFlow: StateFlow<Result<*>>
        get() = parentcontrol_getStations.asStateFlow()

    fun isStationListEmpty(profileStationList: List<Any>): Boolean {
        // The safe call plus `!= false` counts a null stations list as empty: null gives null, and
        // null != false is true.
        return stationList.isEmpty() && (stationListModel.stations?.isEmpty() != false) && profileStationList.isEmpty()
    }

    fun isPersonaStationListEmpty(profileStationList: List<Any>): Boolean {
        // Same check as isStationListEmpty, but against personaStationModel instead of
        // stationListModel.
        return stationList.isEmpty() && (personaStationModel.stations?.isEmpty() != false) && profileStationList.isEmpty()
    }

    /**
     * The profileId parameter shadows the profileId property, which this method leaves unchanged.
     */
    fun fetchPersonaStations(profileId: String) {
        // When the check fails, nothing is launched and every flow keeps its previous value, with
        // no Loading or Error emitted.
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            // First call: stations of the persona
            persona_getStations.value = Result.Loading()
            // first() suspends until the token flow emits once, then uses only that token.
            val token = profileRepository.tokenFlow().first().token
            val result = repository.fetchProfile4(token, profileId)
            // Published before the second request starts, so observers can see Success here while
            // the list-all flow is still Initial or Loading. After an Error, the list-all flow
            // keeps whatever value it last had.
            persona_getStations.value = result
            if (result is Result.Success) {
                // Second call: all persona stations
                persona_listAllStations.value = Result.Loading()
                val listAll = repository.getRequest(token)
                // The error is tracked before publication, so tracking always happens before
                // observers receive the Error.
                if (listAll is Result.Error) {
                    trackApiError("map/v2/mobile/persona/station/listAll", listAll)
                }
                persona_listAllStations.value = listAll
            } else if (result is Result.Error) {
                trackApiError("map/v2/mobile/persona/station/list", result)
            }
        }
    }

    /**
     * Follows the same two-step order as fetchPersonaStations, using the parent-control endpoints
     * and repository calls.
     */
    fun fetchParentControlStations(profileId: String){
        if (!isNetworkConnected()) return
        viewModelScope.launch{
            // First call: stations under parent control
            parentcontrol_getStations.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.getProfile(token, profileId)
            parentcontrol_getStations.value = result
            if (result is Result.Success) {
                // Second call: all parent control stations
                parentcontrol_listAllStations.value = Result.Loading()
                val listAll = repository.fetchProfile(token)
                if (listAll is Result.Error) {
                    trackApiError("map/v1/mobile/parentcontrol/station/listAll", listAll)
                }
                parentcontrol_listAllStations.value = listAll
            } else if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/station/list", result)
            }
        }
    }

    /**
     * A removal is sent as an AddStationListModelResponse through repository.create; this method
     * does not change the selection or stationList.
     */
    fun removeParentControlStation(addStationListModelResponse: AddStationListModelResponse){
        if (!isNetworkConnected()) return
        viewModelScope.launch{
            // Remove station from parent control
            parentcontrol_removeStations.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.create(token, addStationListModelResponse)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/station/remove", result)
            }
            parentcontrol_removeStations.value = result
        }
    }

    /**
     * The Result is published only after any error is tracked, matching the order used by the
     * other single-call methods.
     */
    fun removePersonaStation(removePersonaStationModel: RemovePersonaStationModel) {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            // Remove station from persona
            persona_removeStations.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.remove(token, removePersonaStationModel)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/station/remove", result)
            }
            persona_removeStations.value = result
        }
    }

    fun setFilterType(type: String) {
        // copy keeps every other field of SearchTextFormState and replaces only searchTextChanged.
        // Assigning a new value makes Compose readers recompose.
        filterType.value = filterType.value.copy(
            searchTextChanged = type
        )
    }

    fun toggleSelectAll(selected: Boolean, selectedItems: List<ThingsListItemModel>) {
        // When selected, the result equals exactly the passed list; otherwise the selection is
        // cleared. Unlike toggleItemSelection, the items are stored as given and are not copied
        // with isChecked set.
        if (selected) {
            this.selectedItems = emptyList()
            this.selectedItems = this.selectedItems + selectedItems
            return
        }
        this.selectedItems = emptyList()
    }

    fun toggleItemSelection(selected: Boolean, thing: ThingsListItemModel) {
        if (selected) {
            // Duplicates are detected by deviceId, so selecting an already selected device leaves
            // the list unchanged.
            if (!selectedItems.any { it.deviceId == thing.deviceId }) {
                // The stored copy is marked isChecked, so it may differ from the passed item; later
                // lookups and removal must match on deviceId, not on equality.
                val newItem = thing.copy(isChecked = true)
                selectedItems = selectedItems + newItem
            }
        } else {
            // Removes every entry with that deviceId, whatever its isChecked value.
            selectedItems = selectedItems.filter { it.deviceId != thing.deviceId }
        }
    }

    /**
     * Reads stationList rather than selectedItems, so callers must copy the chosen items into
     * stationList first.
     */
    fun addPersonaStation(profileId: String) {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            // Add station to persona
            addStations.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token

            // Only deviceId is sent; macAddr is dropped. For example, two items in stationList
            // give two RemoveDeviceId entries, and an empty stationList still sends a request with
            // an empty stations list.
            val stationItems = stationList.map { item ->
                RemoveDeviceId(
                    deviceId = item.deviceId
                )
            }.toMutableList()

            // The add request reuses the RemovePersonaStationModel shape, with the profile in id
            // and the devices in stations.
            val appModel = RemovePersonaStationModel(
                id = profileId,
                stations = stationItems
            )

            val result = repository.sendRequest(token, appModel)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/station/add", result)
            }
            addStations.value = result
        }
    }

    fun addParentControlStation(profileId: String) {
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            // Add station to parent control
            addStations.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            // Unlike the persona add, each entry carries both deviceId and macAddr.
            val stationItems = stationList.map { item ->
                StationItem(
                    deviceId = item.deviceId,
                    macAddr = item.macAddr
                )
            }
            // Create the final model
            val appModel = AddStationListModelResponse(
                profileId = profileId,
                stations = stationItems
            )

            // The result goes to the same addStations flow as the persona add, with any error
            // tracked first under the parent-control add path.
            val result = repository.postPayload(token, appModel)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/station/add", result)
            }
            addStations.value = result
        }
    }
}
