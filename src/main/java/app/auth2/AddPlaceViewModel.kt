/*
 * Builds a place from a device selection list and name and address fields, then saves it through
 * the repository with the user's token. loadProfile and saveProfile each launch in viewModelScope
 * and publish Loading, then the repository's result, on their own StateFlow. Set placeName,
 * placeAddress and the selection before calling saveProfile, because the coroutine builds the
 * input model from them when it runs.
 */
package app.auth2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di.KoinBootstrap
import app.model2.DeviceThingsModel
import app.network.error.Result
import app.places.model.EditPlaceInputModel
import app.auth.AuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AddPlaceViewModel  constructor(application: Application) : AuthViewModel(application) {
    private val application15 = application
    private val repository = KoinBootstrap.context
    val things: MutableList<DeviceThingsModel> =ArrayList()
    var placeName: String=""
    var placeAddress: String=""
    /**
     * Starts as Initial and is exposed read-only through getSaveFlow.
     */
    private val saveState = MutableStateFlow<Result<*>>(Result.Initial())
    private val loadState = MutableStateFlow<Result<*>>(Result.Initial())
    fun getSaveFlow() = saveState.asStateFlow()
    fun getLoadFlow() = loadState.asStateFlow()


    fun loadProfile() {
        viewModelScope.launch() {
            loadState.value = Result.Loading()
            // Uses the first value from tokenFlow.
            val token = profileRepository.tokenFlow.first().token
            val result = repository.fetchProfile(token)
            loadState.value = result
        }
    }
    fun saveProfile() {
        viewModelScope.launch {
            val selectedThings = things.map{ EditPlaceInputModel.Device(deviceId = it.deviceId) }
            // Collapses entries that share a device id, so each device is sent only once.
            val uniqueThings = selectedThings.distinctBy { it.getDeviceId() }
            val unique = uniqueThings.toList()
            val inputModel = EditPlaceInputModel(placeName, placeAddress, unique)
            saveState.value = Result.Loading()
            val token = profileRepository.tokenFlow.first().token
            val result = repository.putRequest(token, inputModel)
            saveState.value = result
        }
    }
    val isThingsEmpty get() =things.isEmpty()

    /**
     * Checking adds a copy marked checked only when no entry already has that deviceId, so
     * checking the same device twice keeps one entry. Unchecking removes every entry with that id.
     */
    fun setThingSelected(isChecked: Boolean, thing: DeviceThingsModel) {
        if (isChecked) {
            val exist = things.find { it.deviceId == thing.deviceId }
            if (exist == null) {
                val selected = thing.copy(isChecked = true)
                things.add(selected)
            }
        } else {
            things.removeAll { it.deviceId==thing.deviceId }
        }
    }
}
