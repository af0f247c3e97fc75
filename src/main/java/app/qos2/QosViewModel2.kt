/*
 * Holds the state of a QoS priorities screen and runs its network calls. Each network action first
 * checks an availability flag read from a feature flag. It then launches a coroutine that sets its
 * own StateFlow to Loading, takes the first token from profileRepository, calls the repository,
 * reports an error to trackApiError and publishes the result. The category list is kept twice:
 * fullItems holds the whole list and is set only by setItems, while items holds the visible part
 * that sliceItems replaces.
 */
package app.qos2

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IApplication
import app.di2.KoinManager
import app.network.error.Result
import app.qos.NetworkRepository
import app.auth.AuthResult
import app.util.ListSlicer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import priorities.model.CategoryEntry
import priorities.model.QosUpdateRequest

class QosViewModel2(application: Application) : AuthViewModel(application) {

    private val application69 = application

    private val repository: NetworkRepository = KoinManager.getService()

    private val loading = mutableStateOf(false)

    private var uiState = mutableStateOf(MyPrioritiesFormState())
    private val summaryState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val activateState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val deactivateState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val items = mutableStateOf<List<CategoryEntry>>(emptyList())
    /**
     * A plain var that Compose does not observe; slices are cut from it and updateQos sends its
     * ids.
     */
    private var fullItems: List<CategoryEntry> = emptyList()
    private val qosState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val updateState = MutableStateFlow<Result<Any>>(Result.Initial())

    /**
     * Starts true, but every guarded call overwrites it with the feature flag, so after the first
     * call collectors see the flag's value.
     */
    private val networkState = MutableStateFlow(true) // Default true
    private var networkStateFlow = networkState.asStateFlow()

    // Marks the network as available
    fun onNetworkRestored() {
        // The next guarded call replaces this true with the flag value again.
        networkState.value = true
    }

    // Reads the network state flag from the application and stores it
    private fun isNetworkAvailable(): Boolean {
        // The `as` cast throws ClassCastException if the Application does not implement
        // IApplication.
        val app = application69 as IApplication
        val flagOverride = app.featureFlags().isEnabled("NETWORK_CURRENT_STATE")
        networkState.value = flagOverride
        return networkState.value
    }


    fun setQosActive(active: Boolean) {
        // When the flag is off, the call returns before launching, so neither StateFlow changes
        // and each keeps its previous value, which is Initial on a first call.
        if (!isNetworkAvailable()) {
            return
        }
        if(active) {
            viewModelScope.launch {
                activateState.value = Result.Loading()
                // Uses the first token emission.
                val token = profileRepository.tokenFlow().first().token
                // The result is published whether it succeeded or failed; an error is tracked
                // first.
                val result = repository.postAuthorized(token)

                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/qos/activate", result)
                }

                // Set last, so collectors see Loading and then the final result.
                activateState.value = result
            }
        }else{
            viewModelScope.launch {
                deactivateState.value = Result.Loading()
                val token = profileRepository.tokenFlow().first().token
                val result = repository.deleteAuthorized(token)

                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/qos/deactivate", result)
                }

                deactivateState.value = result
            }
        }
    }

    fun getActivateFlow(): StateFlow<Result<Any>> {
        return activateState.asStateFlow()
    }

    fun getItems(): List<CategoryEntry> {
        return items.value
    }

    fun getDeactivateFlow(): StateFlow<Result<Any>> {
        return deactivateState.asStateFlow()
    }

    fun sliceItems(page: Int, pageSize: Int) {
        // The slice is taken from the full list, which stays intact for later slices and updateQos.
        val currentList = fullItems.toMutableList()
        // If setItems was never called, this slices an empty list.
        val sliced = ListSlicer.slice(currentList, page, pageSize)
        items.value = sliced // Updates items.value with the slice
    }

    fun getQosFlow(): StateFlow<Result<Any>> {
        return qosState.asStateFlow()
    }

    fun fetchQos() {
        if (!isNetworkAvailable()) {
            return
        }
        viewModelScope.launch {
            qosState.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.getAuthorized(token)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/qos", result)
            }

            qosState.value = result
        }
    }

    fun getSummaryFlow(): StateFlow<Result<Any>> {
        return summaryState.asStateFlow()
    }

    fun fetchSummary() {
        if (!isNetworkAvailable()) {
            return
        }
        viewModelScope.launch {
            summaryState.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            // Unlike the other calls, this one goes through fetchWithRetry, and its errors are
            // tracked under the v2 summary path.
            val result = repository.fetchWithRetry(token)

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/qos/summary", result)
            }

            summaryState.value = result
        }
    }

    /**
     * Returns the MutableState itself, so a caller can write to it without going through the
     * setters below.
     */
    fun getUiState(): MutableState<MyPrioritiesFormState> {
        return uiState
    }

    fun getNetworkStateFlow(): StateFlow<Boolean> {
        return networkStateFlow
    }

    fun getUpdateFlow(): StateFlow<Result<Any>> {
        return updateState.asStateFlow()
    }

    /**
     * Only setLoading changes this flag; none of the network calls here touch it.
     */
    fun isLoading(): Boolean {
        return loading.value
    }

    fun setAutoRefresh(isChecked: Boolean) {
        // The visible value and the checked value are set to the same boolean, and copy keeps
        // every other field.
        uiState.value = uiState.value.copy(isAutoRefresh = isChecked, isAutoRefreshChecked = isChecked)
    }

    fun setNotifications(isChecked: Boolean) {
        uiState.value = uiState.value.copy(isNotification = isChecked, isNotificationChecked = isChecked)
    }

    fun setLogging(isChecked: Boolean) {
        uiState.value = uiState.value.copy(isLogging = isChecked, isLoggingChecked = isChecked)
    }

    fun setItems(updated: List<CategoryEntry>) {
        // Both lists are replaced, so any earlier slice is discarded until sliceItems runs again.
        items.value = updated
        fullItems = updated
    }

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    fun updateQos() {
        if (!isNetworkAvailable()) {
            return
        }

        // Build priority list
        val priorityList = fullItems.map { it.id ?: "" }
        // A null id becomes "", so the list keeps one entry per item in order; ids a, null, c give
        // "a", "", "c". The body is built before the launch, so a later setItems does not change
        // what this call sends.
        val body = QosUpdateRequest(
            categoryPriority = priorityList
        )
        viewModelScope.launch {
            updateState.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.putOptionalBody(token, body)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/qos/update", result)
            }

            updateState.value = result
        }
    }

}
