/*
 * Holds the state for editing a device priority: the device selection, the duration and form
 * fields, and three result flows, one for a load and two for saves. Each submit method first
 * re-reads the connectivity flag from app preferences and returns quietly when it is false.
 * Otherwise it launches a coroutine that sets Loading, waits for the first auth token, calls the
 * repository and publishes the result. devicePriorityState, and duration or indefinite, must be
 * set before either save method runs, because both build their request from that model and those
 * fields.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di2.KoinManager
import app.network.error.Result
import app.qos.NetworkRepository
import app.core.ICoreApplication
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import priorities.model.DeviceNetwork
import priorities.model.DevicePriorityModel

class DeviceViewModel(private val application: Application) : AuthViewModel(application) {

    private val repository: NetworkRepository = KoinManager.getService()

    val formState = mutableStateOf(DeviceFormState())
    /**
     * When true, both save paths send "0" as the duration and ignore the form fields and the
     * stored duration string.
     */
    private var indefinite = false
    /**
     * Only submitSelectedDevices reads this; it is set through setDuration.
     */
    private var duration = ""

    private val editState =
        MutableStateFlow<Result<DevicePriorityModel>?>(Result.Initial())

    val editStateFlow
        get() = editState.asStateFlow()


    private val updateState =
        MutableStateFlow<Result<*>?>(Result.Initial())

    val updateStateFlow
        get() = updateState.asStateFlow()


    private val saveState =
        MutableStateFlow<Result<*>?>(Result.Initial())

    val saveStateFlow
        get() = saveState.asStateFlow()

    private val networkConnected = MutableStateFlow(true)
    val networkConnectedFlow = networkConnected.asStateFlow()

    /**
     * Throws ClassCastException if the application does not implement ICoreApplication; the value
     * read is also pushed to networkConnectedFlow so observers see it.
     */
    private fun refreshNetworkState(): Boolean {
        networkConnected.value = (application as ICoreApplication).getAppPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkConnected.value
    }

    fun markNetworkConnected() { networkConnected.value = true }


    val devicePriorityState = mutableStateOf<DevicePriorityModel?>(null)


    val selectedList =
        mutableStateListOf<DeviceNetwork>()


    // Methods

    fun submitDeviceEdit() {
        // A false flag returns without touching editState, so neither Loading nor a result is
        // emitted.
        if (!refreshNetworkState()) return

        viewModelScope.launch {

            editState.value = Result.Loading()

            val token = profileRepository.authTokenFlow().first()
            val result = repository.fetchSummary(token.token)
            if (result is Result.Error) {
                // The error is logged under an endpoint label before it is published; success and
                // error results both end up in editState.
                trackApiError("map/v1/mobile/qos/device/edit", result)
            }
            editState.value = result
        }
    }

    fun submitDeviceUpdate() {
        if (!refreshNetworkState()) return
        val state = devicePriorityState.value
        if (state == null) return

        // Selection and duration are written onto the copy, and devicePriorityState keeps its own
        // value.
        val updatedModel = state.copy()
        updatedModel.selectedDevices = selectedList
        // "0" when indefinite, otherwise hours followed by minutes
        updatedModel.duration = if (indefinite) "0" else "${formState.value.hours}${formState.value.minutes}"

        // With hours "01" and minutes "30" the request carries "0130"; this path reports to
        // saveState, not updateState.
        viewModelScope.launch {
            saveState.value = Result.Loading()

            val token = profileRepository.authTokenFlow().first()
            val result = repository.putEntity(token.token, updatedModel)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/qos/device/update", result)
            }
            saveState.value = result
        }
    }


    // Helper functions

    fun setType(type: String) {
        formState.value = formState.value.copy(searchTextChanged = type)
    }


    fun setFormDuration(duration: String) {
        // Needs at least four characters, and shorter input leaves the form unchanged. Characters
        // after the fourth are dropped. For example, "0130" gives hours "01" and minutes "30",
        // while "015" does nothing.
        if (duration.length > 3) {
            val hours = duration.substring(0, 2)
            val minutes = duration.substring(2, 4)
            formState.value = formState.value.copy(
                hours = hours,
                minutes = minutes
            )
        }
    }


    fun addSelectedDevice(priorityDeviceModel: DeviceNetwork) {
        // Duplicates are not checked, so adding an equal device twice stores it twice.
        selectedList.add(priorityDeviceModel)
    }

    fun removeSelectedDevice(priorityDeviceModel: DeviceNetwork) {
        // Removes only the first equal entry.
        selectedList.remove(priorityDeviceModel)
    }

    fun submitSelectedDevices() {
        if (!refreshNetworkState()) return
        val state = devicePriorityState.value
        if (state == null) return

        // Stored devices that are not already in the selection are appended.
        selectedList.addAll((state.selectedDevices ?: emptyList()).filterNot { it in selectedList })
        val updatedModel = state.copy()
        updatedModel.selectedDevices = selectedList
        // Unlike submitDeviceUpdate, the duration comes from the value passed to setDuration, not
        // from the form fields.
        updatedModel.duration = if (indefinite) "0" else duration

        viewModelScope.launch {
            // Results go to updateState, even though the request and the error label match
            // submitDeviceUpdate.
            updateState.value = Result.Loading()
            val token = profileRepository.authTokenFlow().first()
            val result = repository.putEntity(token.token, updatedModel)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/qos/device/update", result)
            }
            updateState.value = result
        }
    }


    fun setDuration(value: String) {
        duration = value
    }

    fun setIndefinite(value : Boolean){
        indefinite = value
    }


}
