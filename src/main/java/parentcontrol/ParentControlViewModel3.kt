/*
 * Drives the edit and removal screens for a parental-control profile and a persona: it keeps the
 * name form in Compose state and publishes the outcome of each server call on its own read-only
 * Result flow. Each call takes one path: refreshNetworkState reads the stored connectivity flag,
 * and only when it is true a coroutine sets the call's flow to Loading, takes the first auth
 * token, calls ApiClient, reports an Error with its endpoint path through trackApiError and then
 * publishes the result. Most calls send the id given to setUserId, so it must be set first.
 * Removing a whole profile first releases the stations from the last fetched station list.
 */
package parentcontrol

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.network.error.Result
import app.network3.ApiClient
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.AddStationListModelResponse
import people.model.PersonaStationListModelResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import people.model.StationListResponse
import java.io.File
import ui.validation.web.RequiredValidator

/**
 * Holds form state and per-call result flows for one profile at a time; the base AuthViewModel
 * supplies profileRepository, trackApiError and collectFlowsToStore.
 */
class ParentControlViewModel3(application: Application) : AuthViewModel(application) {
    private val app = application
    private val apiClient = ApiClient(application)
    /**
     * Compose state, so any composable reading getState() recomposes when setEditState replaces
     * the value.
     */
    private val state = mutableStateOf(EditFormState())
    private val validator = RequiredValidator()

    /**
     * Read through getUserId() by the edit, upload, list and remove calls, so setUserId must run
     * before them.
     */
    private var userId: String = ""
    private var personaName: String = ""
    private var pendingName: String = ""
    private var avatarFile: File? = null

    /**
     * One flow per server call, each starting at Result.Initial and moving to Loading and then to
     * the value the ApiClient call returns.
     */
    private val pcStationList = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaStationList = MutableStateFlow<Result<*>>(Result.Initial())
    private val pcStationAddList = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaStationAddList = MutableStateFlow<Result<*>>(Result.Initial())
    private val pcRemove = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaRemove = MutableStateFlow<Result<*>>(Result.Initial())
    private val pcRemoveStation = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaRemoveStation = MutableStateFlow<Result<*>>(Result.Initial())
    private val pcEdit = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaEdit = MutableStateFlow<Result<*>>(Result.Initial())
    private val pcImageUpload = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaImageUpload = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts true, so observers see the device as online until the first refreshNetworkState call
     * stores the real flag.
     */
    private val networkState = MutableStateFlow(true)
    private val networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()

    sealed class Event {
        data class FirstNameChanged(val name: String) : Event()
    }

    /**
     * The flows are declared above this block, so they are already built when their getters are
     * called here; each is handed to collectFlowsToStore under its own fixed key.
     */
    init {
        collectFlowsToStore(
            "PC_STATION_LIST" to getPcStationListFlow(),
            "PERSONA_STATION_LIST" to getPersonaStationListFlow(),
            "PC_STATION_ADD_LIST" to getPcStationAddListFlow(),
            "PERSONA_STATION_ADD_LIST" to getPersonaStationAddListFlow(),
            "PC_REMOVE" to getPcRemoveFlow(),
            "PERSONA_REMOVE" to getPersonaRemoveFlow(),
            "PC_REMOVE_STATION" to getPcRemoveStationFlow(),
            "PERSONA_REMOVE_STATION" to getPersonaRemoveStationFlow(),
            "PC_EDIT" to getPcEditFlow(),
            "PERSONA_EDIT" to getPersonaEditFlow(),
            "PC_IMAGE_UPLOAD" to getPcImageUploadFlow(),
            "PERSONA_IMAGE_UPLOAD" to getPersonaImageUploadFlow()
        )
    }

    /**
     * The shared storage entry must hold a Boolean, since the hard cast throws on null or on any
     * other type. A false result is published on networkState, and the caller then returns without
     * touching its own result flow.
     */
    private fun refreshNetworkState(): Boolean {
        val network = (app as IBradavoApplication).getSharedStorage().getValue("NETWORK_CURRENT_STATE") as Boolean
        networkState.value = network
        return network
    }

    private fun editPersona() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            viewModelScope.launch {
                personaEdit.value = Result.Loading()
                // first() suspends until the auth token flow emits, so the request waits for a
                // token rather than failing.
                val token = profileRepository.getAuthTokenFlow().first().token
                val name = getUserId()
                // Leading and trailing spaces are trimmed only for the request; the form state
                // keeps the name as typed.
                val nameInApi = state.value.editName.trim()
                val result = apiClient.postForm(token, name, nameInApi)
                // The path string only labels the tracked error; the request itself is chosen by
                // the ApiClient method.
                if (result is Result.Error) trackApiError("map/v1/mobile/persona/edit", result)
                personaEdit.value = result
            }
        }
    }

    private fun editPc() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            viewModelScope.launch {
                pcEdit.value = Result.Loading()
                val token = profileRepository.getAuthTokenFlow().first().token
                val name = getUserId()
                val nameInApi = state.value.editName.trim()
                // Same steps as editPersona, but sends through createProfile and publishes on
                // pcEdit.
                val result = apiClient.createProfile(token, name, nameInApi)
                if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/edit", result)
                pcEdit.value = result
            }
        }
    }

    fun setAvatarFile(file: File?) {
        avatarFile = file
    }

    fun setPersonaName(name: String) {
        personaName = name
    }

    fun setUserId(id: String) {
        userId = id
    }

    /**
     * flag picks the parental-control edit when true and the persona edit when false. A rejected
     * name is always published as Result.Error with code 100 on pcEdit, whichever flag was passed,
     * and carries the validator's message resolved with context.
     */
    fun savePcProfile(context: Context, flag: Boolean) {
        if (!validateForm()) {
            pcEdit.value = Result.Error(100, state.value.nameError.asString(context))
            return
        }
        if (flag) editPc() else editPersona()
    }

    /**
     * Unlike savePcProfile, a rejected name publishes nothing on a result flow; the error reaches
     * the UI only through nameError in the form state.
     */
    fun savePersonaProfile(context: Context, flag: Boolean) {
        if (validateForm()) {
            if (flag) editPc() else editPersona()
        } else {
            validateForm()
        }
    }

    /**
     * Uploads the image for the current user id; the persona form below differs only in the
     * ApiClient method, the tracked path and its flow.
     */
    fun uploadPcAvatar(file: File) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            pcImageUpload.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.uploadFile(token, file, getUserId())
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/avatar/upload", result)
            pcImageUpload.value = result
        }
    }

    fun uploadPersonaAvatar(file: File) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            personaImageUpload.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.uploadFile2(token, file, getUserId())
            if (result is Result.Error) trackApiError("map/v1/mobile/persona/avatar/upload", result)
            personaImageUpload.value = result
        }
    }

    /**
     * Input longer than 32 characters is dropped whole, not cut: pasting 33 characters leaves the
     * previous name and its error unchanged.
     */
    fun onFirstNameChanged(firstName: String) {
        if (firstName.length <= 32) {
            onEvent(Event.FirstNameChanged(firstName))
        }
    }

    /**
     * Validates the stored editName and writes the validator's message into nameError on every
     * call, so a passing name replaces any earlier message.
     */
    fun validateForm(): Boolean {
        val nameResult = validator.validate(getState().editName)
        setEditState(state.value.copy(nameError = nameResult.errorMessage))
        return nameResult.successful
    }

    /**
     * Only pcEdit, pcRemove and the network flag go back to their start values; every other flow
     * keeps its last result.
     */
    fun resetStates() {
        pcEdit.value = Result.Initial()
        pcRemove.value = Result.Initial()
        networkState.value = true
    }

    /**
     * Each getter wraps the private mutable flow as a read-only StateFlow, so only this class can
     * publish results.
     */
    fun getState(): EditFormState = state.value
    fun getPcStationListFlow(): StateFlow<Result<*>> = pcStationList.asStateFlow()
    fun getPcImageUploadFlow(): StateFlow<Result<*>> = pcImageUpload.asStateFlow()
    fun getPersonaImageUploadFlow(): StateFlow<Result<*>> = personaImageUpload.asStateFlow()
    fun getAvatarFile(): File? = avatarFile
    fun getPersonaName(): String = personaName
    fun getNetworkStateFlow(): StateFlow<Boolean> = networkStateFlow
    fun getPcEditFlow(): StateFlow<Result<*>> = pcEdit.asStateFlow()
    fun getPcRemoveFlow(): StateFlow<Result<*>> = pcRemove.asStateFlow()
    fun getPcRemoveStationFlow(): StateFlow<Result<*>> = pcRemoveStation.asStateFlow()
    fun getPersonaEditFlow(): StateFlow<Result<*>> = personaEdit.asStateFlow()
    fun getPersonaRemoveFlow(): StateFlow<Result<*>> = personaRemove.asStateFlow()
    fun getPersonaRemoveStationFlow(): StateFlow<Result<*>> = personaRemoveStation.asStateFlow()
    fun getPersonaStationListFlow(): StateFlow<Result<*>> = personaStationList.asStateFlow()
    fun getUserId(): String = userId
    fun getPcStationAddListFlow(): StateFlow<Result<*>> = pcStationAddList.asStateFlow()
    fun getPersonaStationAddListFlow(): StateFlow<Result<*>> = personaStationAddList.asStateFlow()

    /**
     * Fills pcStationList, which removeThingPcProfile later reads to decide which stations to
     * release.
     */
    fun fetchPcStationList() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            pcStationList.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.getProfile(token, getUserId())
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/station/list", result)
            pcStationList.value = result
        }
    }

    /**
     * Deletes the parental-control profile of the current user id.
     */
    fun removePc() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            pcRemove.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.deleteProfile(token, getUserId())
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/remove", result)
            pcRemove.value = result
        }
    }

    /**
     * Releases all the profile's things (parentcontrol/station/remove), then removes the profile.
     * A failed release is published on pcRemove and the profile stays.
     */
    fun removeThingPcProfile(context: Context, profileId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            pcRemove.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            // Only a Success holding a StationListResponse yields stations; when the list was
            // never fetched, is loading or failed, an empty station list is sent.
            val stations = ((pcStationList.value as? Result.Success<*>)?.data as? StationListResponse)?.stations.orEmpty()
            val result = apiClient.create(token, AddStationListModelResponse(profileId = profileId, stations = stations))
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/station/remove", result)
                pcRemove.value = result
            } else removePc()
        }
    }

    /**
     * The persona form of removeThingPcProfile: persona/station/remove for all its things, then
     * persona/remove.
     */
    fun removeNonPointControlProfile(context: Context, personaId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            personaRemove.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            // Reads the last Success of personaStationList in the same way, giving an empty list
            // when no such result is held.
            val stations = ((personaStationList.value as? Result.Success<*>)?.data as? PersonaStationListModelResponse)?.stations.orEmpty()
            // Each listed station becomes a RemoveDeviceId built from its deviceId.
            val result = apiClient.remove(token, RemovePersonaStationModel(id = personaId, stations = stations.map { RemoveDeviceId(it.deviceId) }))
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/station/remove", result)
                personaRemove.value = result
            } else removePersona()
        }
    }

    /**
     * Sends the caller's model unchanged in a single request and publishes only on
     * pcRemoveStation, leaving the profile in place.
     */
    fun removePcStation(model: AddStationListModelResponse) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            pcRemoveStation.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.create(token, model)
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/station/remove", result)
            pcRemoveStation.value = result
        }
    }

    /**
     * Deletes the persona of the current user id and publishes on personaRemove, the flow
     * removeNonPointControlProfile also uses.
     */
    fun removePersona() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            personaRemove.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.deleteDevice2(token, getUserId())
            if (result is Result.Error) trackApiError("map/v1/mobile/persona/remove", result)
            personaRemove.value = result
        }
    }

    /**
     * Releases the stations named in the caller's model, with no follow-up deletion of the
     * persona.
     */
    fun removePersonaStation(model: RemovePersonaStationModel) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            personaRemoveStation.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.remove(token, model)
            if (result is Result.Error) trackApiError("map/v1/mobile/persona/station/remove", result)
            personaRemoveStation.value = result
        }
    }

    /**
     * Sends only the token, with no user id, and publishes the full station list on
     * personaStationAddList.
     */
    fun fetchAllPersonaStations() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            personaStationAddList.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.getRequest(token)
            if (result is Result.Error) trackApiError("map/v2/mobile/persona/station/listAll", result)
            personaStationAddList.value = result
        }
    }

    /**
     * The parental-control form of fetchAllPersonaStations, published on pcStationAddList.
     */
    fun fetchAllPcStations() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            pcStationAddList.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.fetchProfile(token)
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/station/listAll", result)
            pcStationAddList.value = result
        }
    }

    /**
     * Fills personaStationList for the current user id; removeNonPointControlProfile reads this
     * list.
     */
    fun fetchPersonaStationList() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            personaStationList.value = Result.Loading()
            val token = profileRepository.getAuthTokenFlow().first().token
            val result = apiClient.fetchProfile4(token, getUserId())
            if (result is Result.Error) trackApiError("map/v2/mobile/persona/station/list", result)
            personaStationList.value = result
        }
    }

    /**
     * A name change stores the new value first and then validates it, so nameError always matches
     * the name just stored.
     */
    fun onEvent(event: Event) {
        when (event) {
            is Event.FirstNameChanged -> {
                setEditState(state.value.copy(editName = event.name))
                validateForm()
            }
        }
    }

    /**
     * Replaces the whole form state, so callers copy the current value and change only the fields
     * they need.
     */
    fun setEditState(value: EditFormState) {
        state.value = value
    }
}
