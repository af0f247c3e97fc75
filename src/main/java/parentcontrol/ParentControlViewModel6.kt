/*
 * Loads two station lists and saves a chosen set of stations for the profile in personaId,
 * publishing each step through read-only StateFlows. Every load or save first reads a stored
 * network flag and stops at once when it is false. Otherwise it emits Loading, waits for the first
 * token from profileRepository, calls ApiClient and emits the Result. Error results are also
 * tracked with an endpoint path. Both save paths send the current selectedStations, filled by
 * toggleStation or the setters, and both report through the same saveState.
 */
package parentcontrol

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthResult
import app.auth.AuthViewModel
import app.model2.ThingsListItemModel
import app.network.error.Result
import app.network3.ApiClient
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

class ParentControlViewModel6(application: Application) : AuthViewModel(application) {
    private val application9 = application

    /**
     * Sent as id or profileId by the two save paths, so it must be set before either save is
     * called; it starts empty.
     */
    var personaId: String = ""

    private val repository = ApiClient(application)

    /**
     * Public and mutable, so callers can change it directly. Through toggleStation and
     * setStationSettings it holds at most one entry per deviceId.
     */
    val selectedStations = mutableListOf<ThingsListItemModel>()

    private val personaListState = MutableStateFlow<Result<*>>(Result.Initial())
    val personaListFlow: StateFlow<Result<*>> get() = personaListState.asStateFlow()

    private val parentControlListState = MutableStateFlow<Result<*>>(Result.Initial())
    val parentControlListFlow: StateFlow<Result<*>> get() = parentControlListState.asStateFlow()

    private val saveState = MutableStateFlow<Result<*>>(Result.Initial())
    val saveFlow: StateFlow<Result<*>> get() = saveState.asStateFlow()

    /**
     * Starts true, so observers see a connected state until the first load or save reads the
     * stored flag.
     */
    private val networkState = MutableStateFlow(true)
    val networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()

    /**
     * Requires the application to implement IBradavoApplication. When the stored flag is false,
     * callers return without emitting Loading or a result.
     */
    private fun refreshNetworkState(): Boolean {
        val settings = (application9 as IBradavoApplication).getSettings()
        networkState.value =
            settings.getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Only changes the flow value; the next load or save reads the stored flag again and
     * overwrites it.
     */
    fun resetNetworkState() {
        networkState.value = true
    }

    fun hasNoSelectedStations(): Boolean = selectedStations.isEmpty()

    fun loadPersonaStations() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            // Set to loading state
            personaListState.value = Result.Loading()

            // Get token from repository
            val tokenResponse: AuthResult = profileRepository.tokenFlow().first()

            // The first emitted AuthResult must be a TokenResponse, otherwise this cast throws.
            val token = (tokenResponse as AuthResult.TokenResponse).getToken()

            // Call API
            val result = repository.getRequest(token)
            // An error is tracked under the endpoint path and is still emitted, so the UI also
            // receives it.
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/persona/station/listAll", result)
            }
            personaListState.value = result;
        }
    }

    fun loadParentControlStations() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            // Set to loading state
            parentControlListState.value = Result.Loading()

            // Get token from repository
            val tokenResponse: AuthResult = profileRepository.tokenFlow().first()

            val token = (tokenResponse as AuthResult.TokenResponse).getToken()

            // Call API
            val result = repository.fetchProfile(token)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/station/listAll", result)
            }
            parentControlListState.value = result;
        }
    }

    /**
     * With selected true, a copy marked isChecked is added only if no entry shares its deviceId.
     * With selected false, every entry with that deviceId is removed. Example: selecting "A" twice
     * leaves one "A"; deselecting "A" then leaves an empty list.
     */
    fun toggleStation(selected: Boolean, thing: ThingsListItemModel) {
        if (selected) {
            if (selectedStations.none { it.deviceId == thing.deviceId }) {
                val item = thing.copy(isChecked = true)
                selectedStations.add(item)
            }
        } else {
            selectedStations.removeAll { it.deviceId == thing.deviceId }
        }
    }

    fun savePersonaStations() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            saveState.value = Result.Loading()

            val tokenResponse = profileRepository.tokenFlow().first()
            // Unlike the load paths, getToken is called on the AuthResult without casting to
            // TokenResponse.
            val token = tokenResponse.getToken()

            // Only device ids are sent, in selection order; an empty selection sends an empty
            // list.
            val macList = selectedStations.map { RemoveDeviceId(it.deviceId) }.toMutableList()

            val request = RemovePersonaStationModel(id = personaId, stations = macList)

            val result = repository.sendRequest(token, request)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/station/add", result)
            }
            // The parent-control save writes this same state, so the UI cannot tell which save
            // produced a value.
            saveState.value = result// ✅ Emit to UI
        }
    }

    fun saveParentControlStations() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            saveState.value = Result.Loading()

            val tokenResponse = profileRepository.tokenFlow().first()
            val token = tokenResponse.getToken()
            // This path sends macAddr along with each deviceId.
            val macList = selectedStations.map {
                StationItem(
                    deviceId = it.deviceId,
                    macAddr = it.macAddr
                )
            }

            val requestBody = AddStationListModelResponse(
                profileId = personaId,
                stations = macList
            )

            val result = repository.postPayload(token, requestBody)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/station/add", result)
            }
            saveState.value = result
        }
    }


    /**
     * The stations selected so far. The setters replace the selection that both save paths send,
     * so a caller can select a whole list at once.
     */
    fun getAllStations(): List<ThingsListItemModel> = selectedStations.toList()

    /**
     * Keeps the first item for each deviceId, so [A1, B, A2] becomes [A1, B]. Unlike
     * toggleStation, the items are added as given, without setting isChecked.
     */
    fun setStationSettings(stations: List<ThingsListItemModel>) {
        selectedStations.clear()
        selectedStations.addAll(stations.distinctBy { it.deviceId })
    }

    /**
     * Same behaviour as setStationSettings under another name.
     */
    fun setStationListModel(stations: List<ThingsListItemModel>) = setStationSettings(stations)
}
