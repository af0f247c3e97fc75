/*
 * Holds the state of a screen that creates a parent-control profile or a persona from a first name
 * and a set of selected devices, and that uploads an avatar for either one. The first name lives
 * in a Compose state holder and is checked by a not-blank validator on every change and again in
 * submitBlockedList, before any request is chosen. Each network action reads a stored network
 * flag, then launches a coroutine that sets its own flow to Loading, fetches the current token,
 * calls the API client and publishes the result, passing errors to trackApiError. resetStates puts
 * every flow back to its starting value.
 */
package app.auth

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.bradavo.calixapp.IBradavoApplication
import app.model2.ThingsListItemModel
import app.network.error.Result
import app.network3.ApiClient
import resources.StringResources
import app.validation.NotBlankValidator
import java.io.File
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

class ParentControlViewModel(application: Application) : AuthViewModel(application) {
    private val app = application

    private val profileState = mutableStateOf(CardBackground())
    private val repository = ApiClient(application)
    private val policyChecker: NotBlankValidator = NotBlankValidator()
    /**
     * Read by both request builders; each maps it to its own station type and keeps only the first
     * entry per device id.
     */
    private var selectedItems: MutableList<ThingsListItemModel> = ArrayList<ThingsListItemModel>()

    private val _parentControlFlow = MutableStateFlow<Result<*>>(Result.Initial())
    private val _personaFlow = MutableStateFlow<Result<*>>(Result.Initial())
    private val _parentAvatarResFlow = MutableStateFlow<Result<*>>(Result.Initial())
    private val _personaAvatarResFlow = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts true, so no offline state is reported until checkNetworkState reads storage.
     */
    private val _networkStateFlow = MutableStateFlow<Boolean>(true)

    val networkStateFlowValue: StateFlow<Boolean> = _networkStateFlow.asStateFlow()
    var profile: CardBackground
        get() = profileState.value
        set(value) {
            profileState.value = value
        }
    var avatarFile: File? = null
    val parentControlFlow: StateFlow<Result<*>>
        get() = _parentControlFlow.asStateFlow()
    val personaFlow: StateFlow<Result<*>>
        get() = _personaFlow.asStateFlow()
    val parentAvatarFlow: StateFlow<Result<*>>
        get() = _parentAvatarResFlow.asStateFlow()
    val personaAvatarFlow: StateFlow<Result<*>>
        get() = _personaAvatarResFlow.asStateFlow()

    /**
     * Produces the title, then one name per line; items named A and B give "title\nA\nB". A null
     * element throws at the not-null assertion.
     */
    private fun buildBlockedText(context: Context, blockedList: List<ThingsListItemModel?>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(context.getString(StringResources.blockedListTitle))
        for (thingsListItemModel in blockedList) {
            stringBuilder.append("\n")
            stringBuilder.append(thingsListItemModel!!.name)
        }
        return stringBuilder.toString()
    }

    /**
     * The flag is published to the flow before it is returned, so a caller that stops early still
     * leaves observers a false value to react to. The cast fails unless the stored value is a
     * Boolean.
     */
    private fun checkNetworkState(): Boolean {
        _networkStateFlow.value =
            (app as IBradavoApplication).getSharedStorage().getValue("NETWORK_CURRENT_STATE") as Boolean
        return _networkStateFlow.value
    }

    private fun addParentControl() {
        if (!checkNetworkState()) return

        // Items sharing a deviceId collapse to the first one selected.
        val thingsList = selectedItems.map { item ->
                AddThingsStation(
                    deviceId = item.deviceId,
                    macAddr = item.macAddr
                )
            }.distinctBy { it.deviceId }

        // The name is trimmed, so " Ann " is sent as "Ann".
        val postModel = AddPeopleModelRequest(
            name = profile.firstName.trim(),
            things = thingsList
        )

        // The coroutine belongs to viewModelScope and is cancelled when the view model is cleared.
        viewModelScope.launch {
            _parentControlFlow.value = Result.Loading()

            // Fetch token and update profile
            val token = profileRepository.tokenFlow().first().token
            // The token comes from first(), which takes the current emission and stops collecting.
            var result = repository.updateProfile(
                token = token,
                people = postModel
            )

            // track failure
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/add", result)

            _parentControlFlow.value = result
        }
    }

    private fun addPersona() {
        if (!checkNetworkState()) return

        // Map things and remove duplicates
        val things = selectedItems.map { item ->
                StationAdd(item.deviceId)
            }.distinctBy { it.deviceId }

        // The persona is always sent with blocked set to false.
        val postModel = AddPersonaModelResponses(
            persona = PersonaAdd(
                blocked = false,
                name = profile.firstName.trim(),
                stations = things
            )
        )

        viewModelScope.launch {
            _personaFlow.value = Result.Loading()

            // Get current user's token
            val token = profileRepository.tokenFlow().first().token

            var result: Result<*> = repository.update(
                token = token,
                personaAddRequest = postModel
            )

            // track failure
            if (result is Result.Error) trackApiError("map/v1/mobile/persona/add", result)

            _personaFlow.value = result
        }
    }

    /**
     * After this, collectors see Initial again instead of the last Loading, Success or Error, and
     * the network flag reads true until the next check.
     */
    fun resetStates() {
        _parentControlFlow.value = Result.Initial()
        _personaFlow.value = Result.Initial()
        _parentAvatarResFlow.value = Result.Initial()
        _personaAvatarResFlow.value = Result.Initial()
        _networkStateFlow.value = true
    }

    fun submitBlockedList(
        isParent: Boolean, context: Context,
        isPersona: Boolean, blockedList: List<ThingsListItemModel?>
    ) {
        // The name must pass validation before anything is sent. After that, the parent flag is
        // checked before the persona flag. When neither is set, error code 100 carrying the
        // blocked-list text is published on the parent-control flow.
        val isCheckBlockSuccess = refreshBlockStatus()
        if (isCheckBlockSuccess) {
            if (isParent) addParentControl()
            else if (isPersona) addPersona()
            else _parentControlFlow.value = Result.Error( 100, buildBlockedText(context, blockedList)) // BlockedList
        } else refreshBlockStatus()
    }

    /**
     * The file is uploaded under profileId as its file name, and the result goes only to the
     * parent avatar flow.
     */
    fun uploadParentAvatar(uri: File, profileId: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _parentAvatarResFlow.value = Result.Loading()

            // Get current user's token
            val token = profileRepository.tokenFlow().first().token
            var result: Result<*> = repository.uploadFile(
                token = token,
                file = uri,
                fileName = profileId
            )
            // track failure
            if (result is Result.Error) trackApiError("map/v1/mobile/parentcontrol/avatar/upload", result)

            _parentAvatarResFlow.value = result
        }
    }

    /**
     * Uses uploadFile2, and its result goes only to the persona avatar flow.
     */
    fun uploadPersonaAvatar(uri: File, persona: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _personaAvatarResFlow.value = Result.Loading()

            // Get current user's token
            val token = profileRepository.tokenFlow().first().token
            var result: Result<*> = repository.uploadFile2(
                token = token,
                file = uri,
                fileName = persona
            )

            // track failure
            if (result is Result.Error) trackApiError("map/v1/mobile/persona/avatar/upload", result)

            _personaAvatarResFlow.value = result
        }
    }

    fun updateFirstName(firstName: String) {
        // Names longer than 32 characters are dropped whole, not cut: a 32-character name is
        // accepted and a 33-character one leaves the profile unchanged.
        if(firstName.count() <= 32) onEvent(Endpoints.UpdateFirstName(firstName))
    }

    /**
     * Writes the validator's error message into the profile, which updates the Compose state, and
     * returns whether the current first name passed.
     */
    fun refreshBlockStatus(): Boolean {
        val firstNameResult = policyChecker.validate(profile.firstName)
        profile = profile.copy(errorMessage = firstNameResult.errorMessage)
        return firstNameResult.successful
    }

    /**
     * Only UpdateFirstName is handled; any other event leaves the profile untouched. Each accepted
     * name is validated immediately, so its error message tracks every keystroke.
     */
    fun onEvent(event: Endpoints) {
        if (event is Endpoints.UpdateFirstName) {
            profile = profile.copy(firstName = event.firstName)
            refreshBlockStatus()
        }
    }
}
