/*
 * Loads the account's security settings and saves changes to them. loadSettings publishes each
 * load on intrusionData and refills settingsList only on success. updateSettings sends a list,
 * marks each of its types in settingsSelection until the response arrives, and publishes the
 * result on intrusionUpdate. Both first read a stored network flag and do nothing when it is
 * false. The redesigned sheet holds one changed setting with selectForReset, and resetSelected
 * merges it into the current list and saves it. Errors from either call go to errorData until
 * clearError.
 */
package app.security

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IMainApplication
import app.endpoints.ApiRepository
import app.koin.KoinInitializer
import app.network.error.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import security.model.SecuritySetting
import security.model.SecuritySettingsRequestModel
import security.model.SecuritySettingsResponseModel

class SecurityIntrusionViewModel(private val application: Application) : AuthViewModel(application) {
    private val repository: ApiRepository =
        KoinInitializer.instance.resolveAppComponent()

    private val intrusionData = MutableStateFlow<Result<*>>(Result.Initial())
    val intrusionDataFlow: StateFlow<Result<*>>
        get() = intrusionData.asStateFlow()

    private val intrusionUpdate = MutableStateFlow<Result<*>>(Result.Initial())
    val intrusionUpdateFlow: StateFlow<Result<*>>
        get() = intrusionUpdate.asStateFlow()

    /**
     * A snapshot list that Compose can observe; it is replaced whole on a successful load and left
     * unchanged on errors.
     */
    val settingsList = mutableStateListOf<SecuritySetting>()

    // Setting types whose update is on its way (true until the update returns).
    private val settingsSelection = mutableStateMapOf<Int, Boolean>()

    /**
     * Returns the live map, so readers see entries appear and disappear as updates run.
     */
    fun getSettingsSelection(): Map<Int, Boolean> = settingsSelection

    // The setting changed in the redesigned sheet, held until its confirm dialog is accepted.
    private var pendingSetting: SecuritySetting? = null

    // The last load or save error's text, until the page clears it.
    private val errorData = MutableStateFlow<String?>(null)


    private val networkState = MutableStateFlow(true)
    var networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()
        private set

    /**
     * Reads the stored flag each time and publishes it, so networkStateFlow changes only when a
     * load or save is attempted.
     */
    private fun checkNetworkConnected(): Boolean {
        networkState.value =
            (application as IMainApplication).appPreferences.getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Only sets the flag; it does not retry a load or save that was skipped.
     */
    fun markNetworkConnected() {
        networkState.value = true
    }

    init {
        collectFlowsToStore(
            "SECURITY_INTRUSION_DATA" to intrusionData,
            "SECURITY_INTRUSION_UPDATE" to intrusionUpdateFlow
        )
    }

    fun loadSettings() {
        // The early return comes before launch, so no Loading state is published when offline.
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            intrusionData.value = Result.Loading()
            val authToken = profileRepository.profileFlow.first().token
            val response = repository.fetchStatus(authToken)
            intrusionData.value = response
            if (response is Result.Success) {
                settingsList.clear()
                settingsList.addAll(
                    response.data?.securitySettings?.data ?: emptyList()
                )
            } else if (response is Result.Error) {
                trackApiError("map/v1/mobile/security/settings/list", response)
                errorData.value = response.errorDesc
            }
        }
    }

    fun updateSettings(securitySettingList: List<SecuritySetting>) {
        if (!checkNetworkConnected()) return
        // The payload is built from the caller's list before the coroutine starts.
        val playload = SecuritySettingsRequestModel()
        playload.securitySettings = securitySettingList
        viewModelScope.launch {
            intrusionUpdate.value = Result.Loading()
            // Types are marked before waiting for the token, so they read as in progress during
            // that wait as well.
            securitySettingList.forEach { settingsSelection[it.type] = true }
            val authToken = profileRepository.profileFlow.first().token
            val response = repository.submitPayload(authToken, playload)
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/security/settings/set", response)
                errorData.value = response.errorDesc
            }
            // Marks are cleared on both success and error, before the result is published.
            securitySettingList.forEach { settingsSelection.remove(it.type) }
            intrusionUpdate.value = response
        }
    }

    /** The redesigned sheet's list; the filter is not sent, the server lists every setting. */
    fun fetchIntrusions(filter: String) = loadSettings()

    /**
     * Emits the settings list for each successful load that carries one; Loading, Error and null
     * lists are skipped.
     */
    fun getIntrusionFlow(): Flow<List<SecuritySetting>> =
        intrusionData.map { ((it as? Result.Success<*>)?.data as SecuritySettingsResponseModel?)?.securitySettings?.data }.filterNotNull()

    // Emits once for each saved change.
    fun getResetFlow(): Flow<Unit> = intrusionUpdate.filter { it is Result.Success<*> }.map { }

    fun selectForReset(setting: SecuritySetting) {
        pendingSetting = setting
    }

    /** Saves the held change together with every other setting's current state. */
    fun resetSelected() {
        // With nothing held, this does nothing.
        val setting = pendingSetting ?: return
        // Cleared before saving, so a second call does not send the change again.
        pendingSetting = null
        // With settingsList holding types 1 and 2 and a held setting of type 2, this sends type 1
        // as listed plus the held type 2; if the held type is not in the list, the list is sent
        // unchanged.
        updateSettings(settingsList.map { if (it.type == setting.type) setting else it })
    }

    /**
     * Null is filtered out, so clearError emits nothing, and the same text set twice in a row
     * emits only once.
     */
    fun getErrorFlow(): Flow<String> = errorData.filterNotNull()

    fun clearError() {
        errorData.value = null
    }
}
