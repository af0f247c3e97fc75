/*
 * Holds the add-person screen's form, the chosen stations and the network results for creating
 * either a parent-control profile or a persona. Name edits go through onFirstNameChanged to
 * onEvent, which stores the name and revalidates it, while toggleBlockedStation builds the persons
 * selection. submit validates the name and then picks the parent-control or persona request, each
 * built from persons and the trimmed name. Every network call sets Loading on its own StateFlow,
 * waits for the first token from getProfileRepository, and publishes the response, passing errors
 * to trackApiError first.
 */
package parentcontrol

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.R
import app.auth.AuthViewModel
import app.auth.AuthResult
import app.model2.ThingsListItemModel
import app.network.error.Result
import app.network3.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.AddPeopleModelRequest
import people.model.AddPersonaModelResponses
import people.model.AddThingsStation
import people.model.PersonaAdd
import people.model.StationAdd
import ui.validation.web.RequiredValidator
import java.io.File

class AddPersonViewModel(
    private val application: Application
) : AuthViewModel(application) {

    private val repository: ApiClient = ApiClient(application)

    /**
     * These four flows start as Initial, and the UI reads them only through the read-only getters
     * below.
     */
    private val parentControlStations: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    private val personaStations: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    private val parentAvatarState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    private val personaAvatarState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    /**
     * This is only stored and handed back through getPhotoFile; submit does not read it.
     */
    private var photoFile: File? = null

    /**
     * This selection is keyed by deviceId, and toggleBlockedStation keeps at most one entry per
     * deviceId; both add methods read it at the moment they are called.
     */
    private val persons: MutableList<ThingsListItemModel> = mutableListOf()

    /**
     * This is Compose state, so the UI recomposes when name or nameError is replaced through copy.
     */
    private val formState: MutableState<AddPeopleFormState> = mutableStateOf(AddPeopleFormState())

    private val nameValidator = RequiredValidator()

    /**
     * The request is built before launching, so later edits to persons or the name do not change a
     * request already in flight.
     */
    private fun addParentControl() {
        val mappedModel = persons.map {
            AddThingsStation(
                it.deviceId,
                it.macAddr
            )
        }

        // distinctBy keeps the first entry per deviceId, so [A(d1), B(d1), C(d2)] becomes [A, C].
        val list = mappedModel.distinctBy { it.deviceId }.toList()

        val name: String = formState.value.name.trim()

        val item = AddPeopleModelRequest(name, list)

        viewModelScope.launch {
            // Loading is set before waiting for the token, so the UI shows progress for the whole
            // call.
            addParentControlState.value = Result.Loading()

            // Uses the first token emission.
            val userToken = getProfileRepository().getTokenFlow()
                .first()
            val accessToken = userToken.token

            val response: Result<*> = repository.updateProfile(accessToken, item)

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/add", response)
            }

            // The response is published as it came back, whether it is a success or an Error.
            addParentControlState.value = response
        }
    }

    /**
     * Works like addParentControl, but each station carries only a deviceId and the list is
     * wrapped in PersonaAdd with false as its first argument.
     */
    private fun addPersona() {

        val mappedModel = persons.map {
            StationAdd(
                it.deviceId
            )
        }

        val list = mappedModel.distinctBy { it.deviceId }.toList()

        val name = formState.value.name.trim()

        val item = AddPersonaModelResponses(persona = PersonaAdd(false, name, list))

        viewModelScope.launch {
            addPersonaState.value = Result.Loading()

            val userToken = getProfileRepository().getTokenFlow()
                .first()
            val accessToken = userToken.token

            val response: Result<*> = repository.update(accessToken, item)

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/persona/add", response)
            }

            addPersonaState.value = response
        }
    }

    /**
     * Puts the flow back to Initial, so collectors see the next Loading and response as new
     * values.
     */
    fun clearAddParentControlState() {
        addParentControlState.value = Result.Initial()
    }

    fun getFormState(): AddPeopleFormState {
        return formState.value
    }

    // AddParentControl
    private val addParentControlState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    public fun getAddParentControlState(): StateFlow<Result<*>> = addParentControlState.asStateFlow()

    // AddPersona
    private val addPersonaState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    fun getAddPersonaState(): StateFlow<Result<*>> = addPersonaState.asStateFlow()

    /**
     * With base text "X" and items named A and B, this returns "X\n1. A\n2. B"; an empty list
     * returns only the base text.
     */
    fun buildBlockedStationsMessage(
        activeBlockedStations: List<ThingsListItemModel>,
        context: Context
    ): String {
        val baseStr = context.getString(R.string.blocked_stations_list)
        val builder = StringBuilder(baseStr)

        var count = 1
        for (item in activeBlockedStations) {
            builder.append("\n").append(count).append(". ").append(item.name)
            count++
        }

        return builder.toString()
    }

    fun getParentAvatarState(): StateFlow<Result<*>> = parentAvatarState.asStateFlow()
    fun getPersonaAvatarState(): StateFlow<Result<*>> = personaAvatarState.asStateFlow()
    fun getPhotoFile() = photoFile

    fun getParentControlStations(): StateFlow<Result<*>> = parentControlStations.asStateFlow()

    fun getPersonaStations(): StateFlow<Result<*>> = personaStations.asStateFlow()

    /**
     * Each call restarts the flow at Loading; if two calls overlap, whichever finishes last sets
     * the final value.
     */
    fun loadPersonaStations() {
        viewModelScope.launch {
            personaStations.value = Result.Loading()

            val userToken = getProfileRepository().getTokenFlow()
                .first()

            val accessToken = userToken.token

            val response: Result<*> = repository.getRequest(accessToken)

            if (response is Result.Error) {
                // Track error but don't fail
                trackApiError("map/v2/mobile/persona/station/listAll", response)
            }

            personaStations.value = response
        }
    }

    /**
     * Follows the same pattern as loadPersonaStations, but uses fetchProfile and writes to
     * parentControlStations.
     */
    fun loadParentControlStations() {
        viewModelScope.launch {
            parentControlStations.value = Result.Loading()

            val userToken = getProfileRepository().getTokenFlow()
                .first()

            val accessToken = userToken.token

            val response: Result<*> = repository.fetchProfile(accessToken)

            if (response is Result.Error) {
                // Track error but don't fail
                trackApiError("map/v1/mobile/parentcontrol/station/listAll", response)
            }

            parentControlStations.value = response
        }
    }

    fun onEvent(event: AddPersonEvent) {
        when (event) {
            is AddPersonEvent.FirstNameChanged -> {
                // copy keeps imageUri and the previous nameError until validateName overwrites the
                // error on the next line.
                setFormState(getFormState().copy(name = event.name))
                validateName()
            }
        }
    }

    /**
     * Passing true adds a copy only when the deviceId is not already present; passing false
     * removes every entry with that deviceId, and does nothing if there is none.
     */
    fun toggleBlockedStation(isBlocked: Boolean, thing: ThingsListItemModel) {
        if (isBlocked) {
            // Add to list if not already present
            if (persons.none { it.deviceId == thing.deviceId }) {
                // The stored copy is marked isChecked, and a deviceId already
                // present is not added twice.
                persons.add(thing.copy(isChecked = true))
            }
        } else {
            // Remove from list
            persons.removeAll { it.deviceId == thing.deviceId }
        }
    }

    fun setFormState(value: AddPeopleFormState) {
        formState.value = value
    }

    fun setPhotoFile(file: File?) {
        photoFile = file
    }

    /**
     * The blockedList argument is read only in the else branch, while the two requests use the
     * persons list built by toggleBlockedStation.
     */
    fun submit(
        isParentControl: Boolean,
        context: Context,
        isPersona: Boolean,
        blockedList: MutableList<ThingsListItemModel>
    ) {
        val isNameValid = validateName()

        if (!isNameValid) {
            // A failed validation is reported on addParentControlState with code 100, even when
            // isPersona is true; a null nameError produces the text "null".
            addParentControlState.value =
                Result.Error(
                    100,
                    formState.value.nameError?.asString(context).toString()
                )
            return
        }

        when {
            // isParentControl is checked first, so when both flags are true only the
            // parent-control request is sent.
            isParentControl -> addParentControl()
            isPersona -> addPersona()
            else -> {
                // When neither flag is set, no request is sent and the numbered station list is
                // published as an Error with code 100.
                val message = buildBlockedStationsMessage(blockedList, context)
                addParentControlState.value = Result.Error(100, message)
            }
        }
    }

    /**
     * The File parameter is named uri; the result goes to parentAvatarState, separate from the
     * form flows.
     */
    fun uploadParentAvatar(uri: File, profileId: String) {
        viewModelScope.launch {
            parentAvatarState.value = Result.Loading()

            val userToken = getProfileRepository().getTokenFlow()
                .first()
            val accessToken = userToken.token

            val response: Result<*> = repository.uploadFile(accessToken, uri, profileId)

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/avatar/upload", response)
            }

            parentAvatarState.value = response
        }
    }

    /**
     * Follows the same pattern as uploadParentAvatar, but calls uploadFile2 with the persona
     * string and writes to personaAvatarState.
     */
    fun uploadPersonaAvatar(uri: File, persona: String) {
        viewModelScope.launch {
            personaAvatarState.value = Result.Loading()

            val userToken = getProfileRepository().getTokenFlow()
                .first()
            val accessToken = userToken.token

            val response: Result<*> = repository.uploadFile2(accessToken, uri, persona)

            if (response is Result.Error) {
                trackApiError("map/v1/mobile/persona/avatar/upload", response)
            }

            personaAvatarState.value = response
        }
    }

    fun onFirstNameChanged(firstName: String) {
        // A 32-character name is accepted, while a 33-character one is dropped: the state stays as
        // it was and no validation runs.
        if (firstName.length <= 32) {
            onEvent(AddPersonEvent.FirstNameChanged(firstName))
        }
    }

    /**
     * Each call overwrites nameError with the validator's errorMessage and returns its successful
     * flag, so submit and onEvent always leave the stored error matching the current name.
     */
    fun validateName(): Boolean {
        val nameResult = nameValidator.validate(getFormState().name)
        setFormState(
            getFormState().copy(
                nameError = nameResult.errorMessage
            )
        )
        return nameResult.successful
    }
}
