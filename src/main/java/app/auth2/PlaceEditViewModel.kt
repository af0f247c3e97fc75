/*
 * Backs a screen that edits one place: it holds the form state, the place id, photo file and
 * title, and publishes each network outcome through its own StateFlow of Result. Each launched
 * operation follows the same path: set its flow to Loading, wait for the first auth emission to
 * get a token, then store the repository's Result in that flow. setPlaceId must be called before
 * loading, saving, removing or uploading, since those calls read placeId, which starts empty. Name
 * edits go through handleEvent, which updates uiState and revalidates.
 */
package app.auth2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di.KoinBootstrap
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.model2.DeviceThingsModel
import app.network.error.Result
import app.places.model.EditPlaceInputModel
import app.auth.AuthResult
import app.validation2.InputValidator

class PlaceEditViewModel(
    private val application: Application
) : AuthViewModel(application) {
    private val repository = KoinBootstrap.instance.getContext()
    /**
     * Holds the whole form; it is only replaced as a unit through setUiState, usually with a copy
     * of the current value.
     */
    private val uiState = mutableStateOf(EditFormState())
    private var photoFile: File? = null

    private var title: String = ""

    private val permissionChecker = InputValidator()
    private var placeId: String = ""
    private var placeName: String = ""
    private var description: String = ""
    private var selectedDevices: MutableList<DeviceThingsModel> = mutableListOf()

    /**
     * Each flow starts at Initial and is exposed read-only through its asStateFlow getter, so only
     * this class writes results.
     */
    private val placeDetailState = MutableStateFlow<Result<*>>(Result.Initial())
    private val removeDeviceState = MutableStateFlow<Result<*>>(Result.Initial())
    private val removePlaceState = MutableStateFlow<Result<*>>(Result.Initial())
    private val editPlaceState = MutableStateFlow<Result<*>>(Result.Initial())
    private val imageUploadState = MutableStateFlow<Result<*>>(Result.Initial())
    private val deviceRemoveState = MutableStateFlow<Result<*>>(Result.Initial())

    /**
     * These flow properties are declared above init, so they are already initialized when the
     * getters run here; declaring them below init would make the getters see null.
     */
    init {
        // Registers the result flows under their keys
        collectFlowsToStore(
            "PLACE_DETAIL" to getPlaceDetailResult(),
            "PLACE_EDIT_REMOVE_DEVICE" to getRemoveDeviceResult(),
            "EDIT_PLACE" to getEditPlaceResult(),
            "PC_IMAGE_UPLOAD" to getImageUploadResult(),
            "PLACE_EDIT_REMOVE_PLACE" to getRemovePlaceResult(),
        )
    }

    /**
     * Only these four flows return to Initial; imageUploadState and deviceRemoveState keep their
     * last value.
     */
    fun resetStates() {
        placeDetailState.value = Result.Initial()
        removeDeviceState.value = Result.Initial()
        removePlaceState.value = Result.Initial()
        editPlaceState.value = Result.Initial()
    }

    fun getUiState(): EditFormState = uiState.value

    fun getEditPlaceResult(): StateFlow<Result<*>> = editPlaceState.asStateFlow()

    fun getImageUploadResult(): StateFlow<Result<*>> = imageUploadState.asStateFlow()

    fun getPhotoFile() = photoFile

    fun getTitle() = title

    fun getPlaceDetailResult(): StateFlow<Result<*>> = placeDetailState.asStateFlow()

    fun getDeviceRemoveResult(): StateFlow<Result<*>> = deviceRemoveState.asStateFlow()

    fun getRemoveDeviceResult(): StateFlow<Result<*>> = removeDeviceState.asStateFlow()

    fun getRemovePlaceResult(): StateFlow<Result<*>> = removePlaceState.asStateFlow()

    fun getPlaceId() = placeId

    sealed class Event {
        data class FirstNameChanged(val name: String) : Event()
    }

    fun loadPlaceDetail() {
        viewModelScope.launch {
            placeDetailState.value = Result.Loading()
            // Waits for the first auth emission.
            val token = getProfileRepository().getAuthFlow().first()
            // placeId is read when this line runs, after the token arrives, not when
            // loadPlaceDetail was called.
            placeDetailState.value = repository.fetchPlace(token.token, getPlaceId())
        }
    }

    fun deleteDevices() {
        viewModelScope.launch {
            deviceRemoveState.value = Result.Loading()
            val token = getProfileRepository().getAuthFlow().first()
            deviceRemoveState.value = repository.fetchProfile(token.token)
        }
    }

    fun savePlace() {
        // Duplicate ids collapse to their first occurrence, so selected devices A, B, A are sent
        // as A, B.
        val devices = selectedDevices
            .map { EditPlaceInputModel.Device(it.deviceId) }
            .distinctBy { it.getDeviceId() }
            .toMutableList()
        // The trimmed name is sent, so "  Kitchen " goes out as "Kitchen", while validateForm
        // checks the untrimmed value.
        val name =  getUiState().name.trim()
        // The input is built before launching, so it captures the name and devices as they are at
        // the moment of the call.
        val placeInput = EditPlaceInputModel(
            getPlaceId(),
            name,
            devices,
        )
        viewModelScope.launch {
            editPlaceState.value = Result.Loading()
            val token = getProfileRepository().getAuthFlow().first()
            editPlaceState.value = repository.putRequest(token.token, placeInput)
        }
    }

    fun removeDevice(deviceId: String) {
        viewModelScope.launch {
            removeDeviceState.value = Result.Loading()
            val token = getProfileRepository().getAuthFlow().first()
            removeDeviceState.value = repository.deletePlaceDevice(token.token, getPlaceId(), deviceId)
        }
    }

    fun deletePlace() {
        viewModelScope.launch {
            removePlaceState.value = Result.Loading()
            val token = getProfileRepository().getAuthFlow().first()
            removePlaceState.value = repository.deletePlace(token.token, getPlaceId())
        }
    }

    fun setUiState(state: EditFormState) {
        uiState.value = state
    }

    fun setPhotoFile(photoFile: File?) {
        this.photoFile = photoFile
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setPlaceId(placeId: String) {
        this.placeId = placeId
    }

    /**
     * The parameter shadows the application property and is only used to resolve the error text.
     */
    fun validateAndSave(application: Context) {
        if (validateForm().not()) {
            // A failed check is reported through the same flow as a save result, as an Error with
            // code 100 and the name error message, so savePlace is never reached.
            editPlaceState.value = Result.Error(100, getUiState().nameError.asString(application))
            return
        }
        savePlace()
    }

    fun uploadImage(uri: File) {
        viewModelScope.launch {
            imageUploadState.value = Result.Loading()
            val token = getProfileRepository().getAuthFlow().first()
            imageUploadState.value = repository.uploadFile(token.token, uri, getPlaceId())
        }
    }

    fun onFirstNameChanged(firstName: String) {
        handleEvent(Event.FirstNameChanged(firstName))
    }

    /**
     * Besides returning the result, this writes the validator's errorMessage into uiState, so
     * every call also updates the shown error.
     */
    fun validateForm(): Boolean {
        val nameResult = permissionChecker.validate(getUiState().name)

        setUiState(
            getUiState().copy(
                nameError = nameResult.errorMessage
            )
        )
        return nameResult.successful
    }

    fun handleEvent(event: Event) {
        when (event) {
            is Event.FirstNameChanged -> {
                // The new name is stored before validateForm runs, because validation reads the
                // name from uiState.
                setUiState(getUiState().copy(name = event.name))
                validateForm()
            }
        }
    }

}
