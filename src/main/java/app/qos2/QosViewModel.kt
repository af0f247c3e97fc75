/*
 * Keeps an ordered list of QoS categories and sends that order to the server. fetchQos loads
 * priorities into qosStateFlow, while the editable order lives separately in items and changes
 * through setItems and moveItem. updateQos reads items at call time and publishes its result to
 * qosUpdateStateFlow. Neither request checks a connectivity flag first. Each one sets Loading,
 * waits for the first auth token, calls the repository and logs errors before publishing.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di2.KoinManager
import app.network.error.Result
import app.qos.NetworkRepository
import androidx.compose.runtime.mutableStateOf
import app.util.ListMover as ListReorder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.auth.AuthResult
import priorities.model.CategoryEntry
import priorities.model.DefaultPrioritiesModel
import priorities.model.QosUpdateRequest

class QosViewModel(private val application: Application) : AuthViewModel(application) {

    private val repository: NetworkRepository = KoinManager.getService()

    /**
     * The list is replaced as a whole rather than changed in place, so observers of this state see
     * each change.
     */
    val items = mutableStateOf<List<CategoryEntry>>(emptyList())


    // State flows
    private val qosState = MutableStateFlow<Result<DefaultPrioritiesModel>?>(Result.Initial())

    val qosStateFlow get() = qosState.asStateFlow()


    private val qosUpdateState = MutableStateFlow<Result<*>?>(Result.Initial())

    val qosUpdateStateFlow get() = qosUpdateState.asStateFlow()


    // Methods for fetching and updating

    fun fetchQos() {
        viewModelScope.launch {
            qosState.value = Result.Loading()
            // Only the first emitted auth value is used.
            val token = profileRepository.authTokenFlow().first()
            val result = repository.getAuthorized(token.token)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/qos", result)
            }
            qosState.value = result
        }
    }


    // Helper methods to update/move items

    fun getItems(): List<CategoryEntry> {
        return items.value
    }

    fun setItems(newItems: List<CategoryEntry>) {
        items.value = newItems
    }


    // Perform Qos update
    fun updateQos() {
        // Only names are sent, so the order is carried by names alone; any entry with a null name
        // sends an empty string.
        val categoryOrder = getItems().map { it.name.orEmpty() }
        val payload = QosUpdateRequest(
            priorityOrder = categoryOrder
        )

        viewModelScope.launch {
            qosUpdateState.value = Result.Loading()
            val token = profileRepository.authTokenFlow().first()
            val result = repository.putOptionalBody(
                token = token.token,
                body = payload
            )
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/qos/update", result)
            }
            qosUpdateState.value = result
        }
    }

    // Moves the item at index [from] to index [to]
    fun moveItem(from: Int, to: Int) {
        // Works on a copy, so the list held in items is not changed in place; the result replaces
        // it through setItems.
        val current = getItems().toMutableList()
        val newItems = ListReorder.move(current, from, to)
        setItems(newItems)
    }




}
