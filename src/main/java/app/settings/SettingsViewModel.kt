/*
 * Holds the settings screen's state and keeps it in step with the app's key-value store, reached
 * by casting the Application to ICoreApplication. The passcode, biometric and PIN flags live
 * together in one Compose-backed form state, and the lock timeout is a separate int state. Setters
 * change that state at once and then write the store from a coroutine, while loadSecuritySettings
 * reads the stored values back in. Support info and the dashboard are fetched only after a network
 * check that reads syncStore and also publishes into networkState. Each fetch result moves from
 * Initial to Loading to the returned Result in its own StateFlow, and clearError resets both
 * flows.
 */
package app.settings

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.ICoreApplication
import app.dashboard.DashboardRepository
import repository.SettingsRepository as SupportRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) :
    AuthViewModel(application) {

    private val application42 = application
    private val supportRepository = SupportRepository(application42)
    private val dashboardRepository = DashboardRepository(application42)

    data class SettingsFormState(
        val passcodeEnable: Boolean = false,
        val biometricEnable: Boolean = false,
        val pinCodeEnable: Boolean = false
    )

    /**
     * Each setter replaces the whole SettingsFormState through copy, so changing one flag keeps
     * the others. pinCodeEnable is only kept in memory here and is never written to the store.
     */
    val formState: MutableState<SettingsFormState> = mutableStateOf(SettingsFormState())

    /**
     * The star-projected Result lets one flow carry any payload type. Starting at Initial means
     * observers see no load in progress until a load begins.
     */
    private val _supportState =
        MutableStateFlow<app.network.error.Result<*>>(app.network.error.Result.Initial())

    private val _dashboardState =
        MutableStateFlow<app.network.error.Result<*>>(app.network.error.Result.Initial())

    val supportState: StateFlow<app.network.error.Result<*>>
        get() = _supportState.asStateFlow()

    val dashboardState: StateFlow<app.network.error.Result<*>>
        get() = _dashboardState.asStateFlow()

    var isBusy: Boolean = false

    var selectedIndex: Int = -1

    // The auto-lock timeout the timeout sheet shows and sets; stored under LOCK_TIMEOUT.
    var lockTimeout: Int by mutableIntStateOf(0)
        private set

    /**
     * The state changes before the store write, so the UI shows the new timeout at once. The
     * caller must already be inside a coroutine, because the write is awaited here.
     */
    suspend fun updateLockTimeout(timeout: Int) {
        lockTimeout = timeout
        (application42 as ICoreApplication).keyValueStore.putInt("LOCK_TIMEOUT", timeout)
    }

    // Clears the support and dashboard results, so an error already shown is not shown again.
    fun clearError() {
        _supportState.value = app.network.error.Result.Initial()
        _dashboardState.value = app.network.error.Result.Initial()
    }

    /**
     * The state change happens at once, but each store write runs in its own launched coroutine,
     * so the writes are not ordered against each other. For example, calling this with false
     * leaves both passcodeEnable and biometricEnable false in state and writes false under both
     * keys.
     */
    fun setPasscodeEnabled(enabled: Boolean) {
        formState.value = formState.value.copy(passcodeEnable = enabled)
        viewModelScope.launch {
            (application42 as ICoreApplication).keyValueStore.putBoolean(
                "PASS_CODE_ENABLE_STATUS",
                enabled
            )
        }
        // Turning the passcode off also turns biometrics off
        if (!enabled) {
            formState.value = formState.value.copy(biometricEnable = false)
            viewModelScope.launch {
                (application42 as ICoreApplication).keyValueStore.putBoolean(
                    "TOUCH_ID_ENABLE_STATUS",
                    false
                )
            }
        }
    }

    fun setBiometricEnabled(enabled: Boolean) {
        formState.value = formState.value.copy(biometricEnable = enabled)
        viewModelScope.launch {
            (application42 as ICoreApplication).keyValueStore.putBoolean(
                "TOUCH_ID_ENABLE_STATUS",
                enabled
            )
        }
    }

    /**
     * Three independent coroutines each read one key and can finish in any order. Each one copies
     * formState at the moment it assigns, so it changes only its own field and does not undo the
     * others.
     */
    fun loadSecuritySettings() {
        viewModelScope.launch {
            val keyValueStore = (application42 as ICoreApplication).keyValueStore
            val passcode = keyValueStore.getBoolean("PASS_CODE_ENABLE_STATUS")
            formState.value = formState.value.copy(passcodeEnable = passcode)
        }
        viewModelScope.launch {
            val keyValueStore = (application42 as ICoreApplication).keyValueStore
            val touchId = keyValueStore.getBoolean("TOUCH_ID_ENABLE_STATUS")
            formState.value = formState.value.copy(biometricEnable = touchId)
        }
        viewModelScope.launch {
            lockTimeout = (application42 as ICoreApplication).keyValueStore.getInt("LOCK_TIMEOUT")
        }
    }

    /**
     * Biometrics can be switched on only while passcodeEnable is true in the state. Otherwise the
     * flag is forced to false in memory only, with no store write, so a call with true while the
     * passcode is off leaves it false.
     */
    fun setBiometricEnabledIfPasscodeOn(enabled: Boolean) {
        if (formState.value.passcodeEnable) {
            setBiometricEnabled(enabled)
        } else {
            formState.value = formState.value.copy(biometricEnable = false)
        }
    }

    fun setPinCodeEnabled(enabled: Boolean) {
        formState.value = formState.value.copy(pinCodeEnable = enabled)
    }

    /**
     * The result comes from the stored string, not from formState.pinCodeEnable, so the two can
     * disagree. Any non-empty stored value counts as having a PIN.
     */
    suspend fun hasPinCode(): Boolean {
        val keyValueStore = (application42 as ICoreApplication).keyValueStore
        val pinCode = keyValueStore.getString("PIN_CODE_VALUE")
        return pinCode.isNotEmpty()
    }

    // Clears the stored PIN code
    fun readPinCode() {
        viewModelScope.launch {
            val keyValueStore = (application42 as ICoreApplication).keyValueStore
            keyValueStore.putString("PIN_CODE_VALUE", "")
        }
    }

    /**
     * When the network check fails, nothing happens at all: no Loading state, and supportState
     * keeps its last value. The token and spid come from two separate first() reads of
     * profileRepository.data. An Error is reported with its endpoint path before it is published.
     */
    fun loadSupportInfo() {
        if (isNetworkOnline()) {
            viewModelScope.launch {
                _supportState.value = app.network.error.Result.Loading()
                val token: String = profileRepository.data.first().token
                val spId: String = profileRepository.data.first().spid
                val result = supportRepository.getSupportModel(token, spId)
                if (result is app.network.error.Result.Error) {
                    trackApiError("map/v2/mobile/support/info", result)
                }
                _supportState.value = result
            }

        }
    }

    fun loadDashboard() {
        if (isNetworkOnline()) {
            viewModelScope.launch {
                _dashboardState.value = app.network.error.Result.Loading()
                val token: String = profileRepository.data.first().token
                // Follows the same pattern as loadSupportInfo, but only the token is needed.
                val result = dashboardRepository.loadDashboard(token, true)
                if (result is app.network.error.Result.Error) {
                    trackApiError("map/v2/mobile/dashboard", result)
                }
                _dashboardState.value = result
            }
        }
    }

    private val _networkStateFlow: MutableStateFlow<Boolean> =
        MutableStateFlow<Boolean>(true)
    val networkState: StateFlow<Boolean> = _networkStateFlow.asStateFlow()
    /**
     * Each call has a side effect: it refreshes networkState from syncStore, so observers see the
     * offline state as soon as a load is attempted.
     */
    private fun isNetworkOnline(): Boolean {
        _networkStateFlow.value = (application42 as ICoreApplication).syncStore.getBoolean(
            "NETWORK_CURRENT_STATE"
        )
        return _networkStateFlow.value
    }

    /**
     * This sets the flow without reading syncStore, so the next isNetworkOnline call replaces it
     * with the stored value.
     */
    fun onNetworkConnected() {
        _networkStateFlow.value =  true
    }

    /**
     * The cast allows null, and when the service lookup gives null, cancelAll is skipped without
     * an error.
     */
    fun cancelNotifications() {
        val application = application42
        val notificationManager =
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.cancelAll()
    }
}
