/*
 * Loads the account's trusted entries and removes them one signature id at a time. addTrusted
 * fetches the list for a type, refills trustedItems on success and publishes the result on
 * trustedDataFlow. removeTrusted sends the id in selectedItem, flags that id in loadingStates
 * while the request runs, and publishes the result on trustedRemoveFlow. Both do nothing when the
 * stored network flag is false. trustedItems changes only on a successful load, not on a removal.
 * Errors go to errorData until clearError.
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
import app.res.dimens.StringIds
import security.model.TrustedAlert
import security.model.TrustedListModel

class SecurityTrustedViewModel(private val application: Application) : AuthViewModel(application) {
    private val repository: ApiRepository =
        KoinInitializer.instance.resolveAppComponent()

    private val trustedDataState = MutableStateFlow<Result<*>>(Result.Initial())
    val trustedDataFlow: StateFlow<Result<*>>
        get() = trustedDataState.asStateFlow()

    private val trustedRemoveState = MutableStateFlow<Result<*>>(Result.Initial())
    val trustedRemoveFlow: StateFlow<Result<*>>
        get() = trustedRemoveState.asStateFlow()

    /**
     * Read by removeTrusted when it is called, so set it before calling. Defaults to an empty
     * string.
     */
    var selectedItem: String = ""

    // Signature ids whose removal is on its way (true until the request returns).
    private val loadingStates = mutableStateMapOf<String, Boolean>()

    /**
     * Returns the live map, so readers see ids appear and disappear as removals run.
     */
    fun loadingStates(): Map<String, Boolean> = loadingStates

    // The entries of the last list the server sent.
    private val trustedItems = mutableStateListOf<TrustedAlert>()

    // The last load or removal error's text, until the page clears it.
    private val errorData = MutableStateFlow<String?>(null)

    /**
     * Stays true until the first load or removal reads the stored flag.
     */
    private val networkState = MutableStateFlow(true)
    var networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()
        private set

    /**
     * Reads the stored flag each time and publishes it on networkStateFlow.
     */
    private fun checkNetworkConnected(): Boolean {
        networkState.value =
            (application as IMainApplication).appPreferences.getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun markNetworkConnected() {
        networkState.value = true
    }

    init {
        collectFlowsToStore("SECURITY_TRUSTED_DATA" to trustedDataFlow, "SECURITY_TRUSTED_REMOVE" to trustedRemoveFlow)
    }

    /**
     * Fetches the trusted list filtered by the given type; fetchTrustedList passes an empty type.
     */
    fun addTrusted(type: String) {
        if (!checkNetworkConnected()) return
        viewModelScope.launch {
            trustedDataState.value = Result.Loading()
            val authToken =
                profileRepository.profileFlow.first().token
            val response = repository.fetchByType(authToken, type)
            // On error, trustedItems keeps the entries from the last successful load.
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/security/log/whitelist", response)
                errorData.value = response.errorDesc
            } else if (response is Result.Success<*>) {
                trustedItems.clear()
                // A success with null data or a null whitelist leaves the list empty.
                trustedItems.addAll((response.data as TrustedListModel?)?.whitelist ?: emptyList())
            }
            trustedDataState.value = response
        }
    }

    fun removeTrusted() {
        if (!checkNetworkConnected()) return
        // selectedItem is read when this is called, so changing it afterwards does not change what
        // is removed.
        val id = selectedItem
        viewModelScope.launch {
            trustedRemoveState.value = Result.Loading()
            val authToken =
                profileRepository.profileFlow.first().token
            // The id is flagged only after the token is read, so it is marked only while the
            // delete request runs.
            loadingStates[id] = true
            val response = repository.deleteSignature(authToken, id)
            // The flag is cleared before the error check, so it clears on both outcomes.
            loadingStates.remove(id)
            if (response is Result.Error) {
                trackApiError("map/v1/mobile/security/log/whitelist/remove", response)
                errorData.value = response.errorDesc
            }
            trustedRemoveState.value = response
        }
    }

    /** The whole trusted list, every type. */
    fun fetchTrustedList() = addTrusted("")

    fun getTrustedItems(): List<TrustedAlert> = trustedItems

    /**
     * selectedItem keeps this id after the call returns.
     */
    fun removeTrusted(signatureId: String) {
        selectedItem = signatureId
        removeTrusted()
    }

    // Emits once for each entry removed.
    fun getRemoveFlow(): Flow<Unit> = trustedRemoveFlow.filter { it is Result.Success<*> }.map { }

    // The message shown for each entry removed.
    fun getTrustedFlow(): Flow<String> = getRemoveFlow().map { application.getString(StringIds.removed_from_trusted_message) }

    /**
     * Null is filtered out, so clearError emits nothing.
     */
    fun getErrorFlow(): Flow<String> = errorData.filterNotNull()

    fun clearError() {
        errorData.value = null
    }
}
