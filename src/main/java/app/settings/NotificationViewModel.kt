/*
 * Drives the notification settings screen. Each load, reset and update call first reads the stored
 * network flag and returns at once when it is false. Otherwise it launches a coroutine in
 * viewModelScope. That coroutine sets its own flow to Loading, waits for the first auth emission
 * to get a token, and calls SettingsRepository. It reports any Error to trackApiError under an
 * endpoint label, then publishes the result. Every operation owns one private MutableStateFlow
 * exposed read-only, so the UI sees Initial, then Loading, then the final result for each
 * operation separately.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.auth.AuthResult
import app.core.ICoreApplication
import repository.SettingsRepository
import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import settings.model.AlertTypesUpdateSettings
import alertsettings.AlertSettingRequest

class NotificationViewModel(application: Application) : AuthViewModel(application) {

    /**
     * Kept so isNetworkConnected can cast it to ICoreApplication and reach the sync store.
     */
    private val application: Application = application
  private var forceRefresh = false
  private val repository = SettingsRepository(application)

  /**
   * All start as Initial and are typed Result<*> because each operation yields a different
   * payload.
   */
  private val enabledListState = MutableStateFlow<Result<*>>(Result.Initial())
  private val enabledListAltState = MutableStateFlow<Result<*>>(Result.Initial())
  private val resetState = MutableStateFlow<Result<*>>(Result.Initial())
  private val updateEnabledState = MutableStateFlow<Result<*>>(Result.Initial())
  private val updateSettingsState = MutableStateFlow<Result<*>>(Result.Initial())

  /**
   * Starts true, so the UI reports a connection until the first check reads the store.
   */
  private val networkConnectedState = MutableStateFlow(true)
  val enabledListAltFlow: StateFlow<Result<*>> = enabledListAltState.asStateFlow()
  val enabledListFlow: StateFlow<Result<*>> = enabledListState.asStateFlow()
  val networkConnectedFlow: StateFlow<Boolean> = networkConnectedState.asStateFlow()
  val resetFlow: StateFlow<Result<*>> = resetState.asStateFlow()
  val updateSettingsFlow: StateFlow<Result<*>> = updateSettingsState.asStateFlow()
  val updateEnabledFlow: StateFlow<Result<*>> = updateEnabledState.asStateFlow()

    // Reads the stored network state, publishes it and returns it.
    private fun isNetworkConnected(): Boolean {
        // The cast throws ClassCastException if the running Application does not implement
        // ICoreApplication.
        val networkCurrentState = (application as ICoreApplication)
            .syncStore
            .getBoolean("NETWORK_CURRENT_STATE")
        networkConnectedState.value = networkCurrentState
        return networkConnectedState.value
    }

    fun loadEnabledList() {
        // When offline nothing is launched, so the flow keeps whatever value it last held and
        // never shows Loading.
        if (!isNetworkConnected()) return

        viewModelScope.launch {
            enabledListState.value = Result.Loading()

            // first() suspends until the auth flow emits.
            val authResponse = profileRepository.data.first()
            // If the auth flow never emits, this coroutine stays suspended until viewModelScope is
            // cancelled.
            val result = repository.fetchWithRetry(
                accessToken = authResponse.token,
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/enabled/list",result)
            }

            // Success and Error are both stored here, replacing the Loading set above.
            enabledListState.value = result
        }

    }

    fun loadEnabledListAlt() {
        if (!isNetworkConnected()) return

        viewModelScope.launch {
            enabledListAltState.value = Result.Loading()

            val authResponse = profileRepository.data.first()
            // This differs from loadEnabledList only by passing version "25.3" and writing to the
            // alt flow, so the two lists can be observed independently.
            val result = repository.fetchWithRetry(
                accessToken = authResponse.token,
                version = "25.3",
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/enabled/list", result)
            }

            enabledListAltState.value = result
        }

    }

    /**
     * This sets the flag without touching the store, so the next isNetworkConnected call
     * overwrites it with the stored value.
     */
    fun markNetworkConnected() {
        networkConnectedState.value = true
    }


    fun resetNotificationDefaults() {
        if (!isNetworkConnected()) return

        viewModelScope.launch {
            resetState.value = Result.Loading()

            val authResponse = profileRepository.data.first()
            // deleteAccount sends DELETE map/v2/mobile/notification/reset/default: it resets the
            // alert settings and removes no account.
            val result = repository.deleteAccount(
                accessToken = authResponse.token,
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/reset/default",result)
            }

            resetState.value = result
        }

    }

    // Saves one alert type's switch as the settings sheets hand it over.
    fun saveAlertSetting(request: AlertSettingRequest) =
        updateEnabledAlerts(AlertTypesUpdateSettings(request.group, request.key, request.value))

    // Clears the update results, so an error already shown is not shown again.
    fun clearError() {
        // The list flows and updateEnabledState keep their values.
        updateSettingsState.value = Result.Initial()
        resetState.value = Result.Initial()
    }

    fun setForceRefresh(value: Boolean) {
        forceRefresh = value
    }

    fun updateEnabledAlerts(alertTypesUpdateSettings: AlertTypesUpdateSettings) {
        if (!isNetworkConnected()) return

        viewModelScope.launch {
            updateSettingsState.value = Result.Loading()

            val authResponse = profileRepository.data.first()
            // The cacheKey "25.3" is the only difference from updateEnabledAlertsWithSettings
            // apart from the target flow.
            val result = repository.postAndCache(
                accessToken = authResponse.token,
                body = alertTypesUpdateSettings,
                cacheKey = "25.3",
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/enabled/update", result)
            }

            updateSettingsState.value = result
        }

    }

    /**
     * This posts the same body without a cacheKey and publishes to updateEnabledState. Because of
     * that, clearError does not reset what it publishes.
     */
    fun updateEnabledAlertsWithSettings(alertTypesUpdateSettings: AlertTypesUpdateSettings) {
        if (!isNetworkConnected()) return

        viewModelScope.launch {
            updateEnabledState.value = Result.Loading()

            val authResponse = profileRepository.data.first()
            val result = repository.postAndCache(
                accessToken = authResponse.token,
                body = alertTypesUpdateSettings,
            )

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/notification/enabled/update", result)
            }

            updateEnabledState.value = result
        }
    }
}
