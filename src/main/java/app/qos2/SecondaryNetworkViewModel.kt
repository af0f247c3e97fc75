/*
 * Loads secondary-network data for the UI and holds the form being edited. Each load method first
 * reads a stored connectivity flag and stops if it is false. Otherwise it launches a coroutine
 * that marks its own flow Loading, waits for a token, calls ApiClient, reports errors with their
 * endpoint path and publishes the result. The encryption-type, list and single-network loads each
 * write only their own flow.
 */
package app.qos2

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.network.error.Result
import app.network2.ApiClient
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model2.SecondaryNetwSingleResponse

class SecondaryNetworkViewModel(application: Application) : AuthViewModel(application) {
    private val application = application

    /**
     * This is Compose state rather than a flow, so composables that read getFormState() during
     * composition recompose when setFormState or updateFormState replaces it.
     */
    private val formState = mutableStateOf(SecondaryDetailsFormState())
    private val repository = ApiClient(application)

    private val encryptionTypeState = MutableStateFlow<Result<*>>(Result.Initial())
    private val singleNetworkState = MutableStateFlow<Result<*>>(Result.Initial())
    private val secondaryListState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * It starts as true, so observers see a connected state until a load method reads the stored
     * flag.
     */
    private val networkConnectedState = MutableStateFlow(true)
    val networkConnectedFlow = networkConnectedState.asStateFlow()

    private fun refreshNetworkState(): Boolean {
        // The flag is reread on every load call. A false value blocks the load and leaves that
        // load's result flow unchanged, for example still Initial if no load has run yet.
        networkConnectedState.value = (application as IBradavoApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkConnectedState.value
    }

    fun resetNetworkState() {
        // This sets true without rereading the preference, so the next load call overwrites it
        // with the stored value.
        networkConnectedState.value = true
    }

    fun loadEncryptionType() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            encryptionTypeState.value = Result.Loading()
            // Suspends until the profile repository emits once, so the request is never sent
            // before a token is available.
            val token = profileRepository.data.first().token
            val result = repository.fetchInfo(token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/encryptionType", result)
            }
            // Error results are published too, so observers see the Error after Loading instead of
            // staying in Loading.
            encryptionTypeState.value = result
        }
    }

    fun observeEncryptionType() = encryptionTypeState.asStateFlow()

    fun getFormState() = formState.value

    fun loadSecondaryNetworkList() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            secondaryListState.value = Result.Loading()
            val token = profileRepository.data.first().token
            val result = repository.fetchEventList(token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/list", result)
            }
            secondaryListState.value = result
        }
    }

    fun observeSecondaryList() = secondaryListState.asStateFlow()

    fun loadSingleSecondaryNetwork(eventId: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            singleNetworkState.value = Result.Loading()
            val token = profileRepository.data.first().token
            val result = repository.fetchEventDetail(token, eventId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/wifi/secondarynetwork/single", result)
            }
            singleNetworkState.value = result
        }
    }

    fun observeSingleNetwork() = singleNetworkState.asStateFlow()

    fun setFormState(value: SecondaryDetailsFormState) {
        this.formState.value = value
    }

    fun updateFormState(secondaryNetEntity: SecondaryNetwSingleResponse) {
        // copy keeps ssidNameError, wifiPasswordError and status from the current form, so
        // validation messages and status survive loading a network's details.
        formState.value = formState.value.copy(
            ssidName = secondaryNetEntity.ssid,
            wifiPassword = secondaryNetEntity.password,
            eventId = secondaryNetEntity.eventId,
            eventName = secondaryNetEntity.eventName,
            isIndefinite = secondaryNetEntity.isIndefinite,
            encryptionType = secondaryNetEntity.encryptionType,
            type = secondaryNetEntity.type,
            isIsolated = secondaryNetEntity.isolated,
            isSmartQos = secondaryNetEntity.smartQos,
            band24 = secondaryNetEntity.band24,
            band5 = secondaryNetEntity.band5,
            band6 = secondaryNetEntity.band6,
            impaired = secondaryNetEntity.impaired,
            duration = secondaryNetEntity.duration
        )
    }
}
