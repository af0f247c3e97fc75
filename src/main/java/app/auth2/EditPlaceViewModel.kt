/*
 * Backs a place form. Name edits go through handleEvent into Compose-observed form state and are
 * revalidated each time. Device selections collect in a private list, and submit validates before
 * posting an AddPlaceInputModel. Load, submit and upload each launch in viewModelScope, take the
 * first token from profileRepository.tokenFlow, and report Loading and then the repository's
 * result on their own StateFlow. resetSubmitState puts the submit flow back to Initial so a
 * consumer can react to the next result.
 */
package app.auth2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di.KoinBootstrap
import app.model2.DeviceThingsModel
import app.network.error.Result
import app.places.model.AddPlaceInputModel
import app.auth.AuthResult
import app.validation2.InputValidator
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class EditPlaceViewModel constructor(application: Application) : AuthViewModel(application) {
    private val application16 = application
    private val placeId =""
    private val things: MutableList<DeviceThingsModel> = ArrayList()
    private val repository = KoinBootstrap.context
    /**
     * Compose state holder, so composables that read getFormState recompose when setFormState
     * replaces the value.
     */
    private val formState = mutableStateOf(AddPlaceFormState())
    private val validator = InputValidator()
    private val loadState = MutableStateFlow<Result<*>>(Result.Initial())
    private val submitState = MutableStateFlow<Result<*>>(Result.Initial())
    private val uploadState = MutableStateFlow<Result<*>>(Result.Initial())
    var imageFile:File ?=null

    fun getSubmitFlow() = submitState.asStateFlow()
    fun getUploadFlow() = uploadState.asStateFlow()
    fun getLoadFlow()= loadState.asStateFlow()
    fun resetSubmitState(){
        submitState.value =Result.Initial()
    }


    fun getFormState() = formState.value
    fun setFormState(value: AddPlaceFormState) {
        formState.value =value
    }

    fun loadPlace() {
        viewModelScope.launch() {
            loadState.value = Result.Loading()
            val token = profileRepository.tokenFlow.first().token
            val result = repository.fetchProfile(token)
            loadState.value = result
        }
    }
    /**
     * Only NameChanged is handled. It stores the new name and then revalidates, so nameError
     * follows every edit.
     */
    fun handleEvent(event: EditPlaceEvent) {
        when (event) {
            is EditPlaceEvent.NameChanged -> {
                setFormState(getFormState().copy(name = event.name))
                validate()
            }
        }
    }
    /**
     * contains compares the whole data object, so a match needs equal fields, not just an equal
     * deviceId. Unchecking removes entries by deviceId alone.
     */
    fun setThingSelected(isChecked: Boolean, thing: DeviceThingsModel) {
        if (isChecked) {
            if (!things.contains(thing)) {
                things.add(thing.copy(isChecked = true))
            }
        } else {
            things.removeIf{it.deviceId==thing.deviceId}
        }
    }


    /**
     * The input model is built before the launch, so it captures the trimmed name and the
     * selection at call time. Duplicates by deviceId are dropped.
     */
    private fun submitPlace() {
        val selectedThings =things.map { AddPlaceInputModel.Device(it.deviceId) }
        val uniqueThings = selectedThings.distinctBy { it.deviceId }
        val inputModel = AddPlaceInputModel(
            devices = uniqueThings.toList(),
            name = getFormState().name.trim(),
        )
        viewModelScope.launch {
            submitState.value = Result.Loading()
            val token = profileRepository.tokenFlow.first().token
            submitState.value = repository.postRequest(token, inputModel)
        }
    }

    /**
     * When validation fails, no request is made and the submit flow gets error code 100 carrying
     * the name error text. A null nameError gives the text "null".
     */
    fun submit(application: Context) {

        if (!validate()) {
            submitState.value =
                Result.Error(errorCode = 100, message = getFormState().nameError?.asString(application).toString() )
            return
        }
        submitPlace()

    }

    fun upload(uri: File, placeId: String) {
        viewModelScope.launch {
            uploadState.value = Result.Loading()
            val token = profileRepository.tokenFlow.first().token
            uploadState.value = repository.uploadFile(token,uri,placeId)
        }
    }

    fun onNameChanged(firstName: String) {
        handleEvent(EditPlaceEvent.NameChanged(firstName))
    }
    /**
     * Writes the validator's message into nameError on every call, which sets or clears it, and
     * returns whether the name passed.
     */
    fun validate(): Boolean {
        val nameValidated = validator.validate(getFormState().name)
        setFormState(getFormState().copy(nameError = nameValidated.errorMessage))
        return  nameValidated.successful
    }



}
