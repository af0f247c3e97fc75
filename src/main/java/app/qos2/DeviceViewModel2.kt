/*
 * Removes, loads and updates a device's priority through the repository for a Compose screen. Each
 * operation first checks a network flag read from application preferences and returns silently if
 * it is false. Otherwise it publishes Loading and then the repository Result to its own StateFlow,
 * logging errors with trackApiError under an endpoint path. Before calling updateDevice, set
 * scheduleState and fill duration through updateDuration.
 */
package app.qos2

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.core.IMainApplication
import app.auth.AuthViewModel
import app.di2.KoinManager
import app.network.error.Result
import app.qos.NetworkRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import priorities.model.DevicePriorityModel

class DeviceViewModel2(private val application: Application) : AuthViewModel(application) {
    /**
     * Holds the two-character hour and minute parts that updateDuration splits out and
     * updateDevice joins back into one string.
     */
    data class MainStateDevicePriority(var hours: String = "", var minutes: String = "")

    private val repository: NetworkRepository = KoinManager.getService()

    /**
     * Each operation has its own flow, so screens can observe them separately. Each flow starts at
     * Initial and becomes Loading, then the final Result, on every call that passes the network
     * check.
     */
    private val editState = MutableStateFlow<Result<DevicePriorityModel>>(Result.Initial())
    private val removeState = MutableStateFlow<Result<*>>(Result.Initial())
    private val removeSuspendState = MutableStateFlow<Result<*>>(Result.Initial())
    private val updateState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts true. checkNetworkState overwrites it from preferences on each operation, and
     * resetNetworkState restores true.
     */
    private val networkAvailable = MutableStateFlow(true)
    private val networkState: StateFlow<Boolean> = networkAvailable.asStateFlow()


    /**
     * Must be non-null for updateDevice to send anything, and updateDevice writes the computed
     * duration into this model in place.
     */
    val scheduleState: MutableState<DevicePriorityModel?> = mutableStateOf(null)

    private val durationState = mutableStateOf(MainStateDevicePriority())
    var duration: MainStateDevicePriority
        get() = durationState.value
        set(value) {
            durationState.value = value
        }

    /**
     * Stores the preference before returning it, so observers of observeNetworkState see the same
     * value that caused an operation to be skipped.
     */
    private fun checkNetworkState(): Boolean {
        networkAvailable.value =
            (application as IMainApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkAvailable.value
    }

    fun resetNetworkState() {
        networkAvailable.value = true
    }

    fun removeDevice(macAddress: String) {
        if (!checkNetworkState()) return

        // The token comes from the first profile emission, read inside the coroutine just before
        // the request.
        viewModelScope.launch {
            removeState.value = Result.Loading()
            val result = repository.deleteByMacAddr(
                profileRepository.getProfile().first().token,
                macAddress
            )
            // Errors are tracked before the result is published, so the error is logged by the
            // time collectors see it.
            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos/device/remove",
                    result
                )
            }
            removeState.value = result
        }
    }

    /**
     * Runs in the caller's coroutine rather than viewModelScope, so it returns only after the
     * result is stored. It uses a separate flow so it does not disturb removeDevice observers.
     */
    suspend fun removeDeviceSuspend(macAddress: String) {
        if (!checkNetworkState()) return

        removeSuspendState.value = Result.Loading()
        val result = repository.deleteByMacAddr(
            profileRepository.getProfile().first().token,
            macAddress
        )
        if (result is Result.Error) {
            trackApiError(
                "map/v1/mobile/qos/device/remove",
                result
            )
        }
        removeSuspendState.value = result
    }

    fun observeRemoveState(): StateFlow<Result<*>> = removeState.asStateFlow()
    fun observeRemoveSuspendState(): StateFlow<Result<*>> = removeSuspendState.asStateFlow()

    fun editDevice() {
        if (!checkNetworkState()) return

        viewModelScope.launch {
            editState.value = Result.Loading()
            val result = repository.fetchSummary(profileRepository.getProfile().first().token)
            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos/device/edit",
                    result
                )
            }
            editState.value = result
        }
    }

    fun observeEditState(): StateFlow<Result<DevicePriorityModel>> = editState.asStateFlow()
    fun observeNetworkState(): StateFlow<Boolean> = networkState
    fun observeUpdateState(): StateFlow<Result<*>> = updateState.asStateFlow()

    fun updateDevice() {
        if (!checkNetworkState()) return

        viewModelScope.launch {
            // A permanent device sends "0". Otherwise hours "01" and minutes "30" give "0130". A
            // null schedule ends the coroutine before Loading is set.
            scheduleState.value?.let { device ->
                if (device.isPermanent) {
                    device.duration = "0"
                } else {
                    device.duration = "${duration.hours}${duration.minutes}"
                }
            } ?: return@launch

            updateState.value = Result.Loading()
            val result = repository.putEntity(
                profileRepository.getProfile().first().token,
                scheduleState.value!!
            )
            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos/device/update",
                    result
                )
            }
            updateState.value = result
        }
    }

    fun updateDuration(duration: String) {
        // Needs at least four characters. For "0130", hours become "01" and minutes "30", and
        // anything after the fourth character is ignored. Shorter input leaves duration unchanged.
        if (duration.isNotEmpty() && duration.length > 3) {
            this.duration = this.duration.copy(
                hours = duration.substring(0, 2),
                minutes = duration.substring(2, 4)
            )
        }
    }
}
