/*
 * Drives a parent-control screen that lists, adds, removes and updates website entries, either for
 * the default set or, when baseUrl is non-empty, for the profile it names. Each public operation
 * first reads the stored network flag, then launches a coroutine. That coroutine sets its own flow
 * to Loading, takes the auth token from the first emission of the auth flow, calls the matching
 * ApiClient method and publishes the result. Errors go to trackApiError under a path label chosen
 * by the same baseUrl test. Text entry goes through onEvent, which updates the Compose-backed
 * uiState and revalidates, and submitWebUrl adds only a URL that passes validation.
 */
package parentcontrol

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.network3.ApiClient
import app.core.IBaseApplication
import app.auth.AuthViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.WebAddEntity
import app.network.error.Result
import resources.R
import ui.validation.web.UrlValidator

class ParentControlViewModel7(private val application: Application) : AuthViewModel(application) {

    /**
     * There is a single event type, so the when in onEvent has one branch, and new kinds of input
     * become subclasses here.
     */
    sealed class WebUrlEvent {
        data class WebUrlChanged(val webUrl: String) : WebUrlEvent()
    }

    /**
     * This is replaced through copy rather than changed in place, so each reassignment is seen by
     * Compose readers of this state.
     */
    var uiState: WebsiteUrlState by mutableStateOf(WebsiteUrlState())
    /**
     * Each operation has its own flow starting at Initial, so list, add, remove and set results
     * never overwrite one another. Observers see Initial, then Loading, then that call's result.
     */
    private val listState = MutableStateFlow<Result<Any>>(Result.Initial())
    val listStateFlow: StateFlow<Result<Any>> get() = listState.asStateFlow()
    private val addState = MutableStateFlow<Result<Any>>(Result.Initial())
    val addStateFlow: StateFlow<Result<Any>> get() = addState.asStateFlow()
    private val removeState = MutableStateFlow<Result<Any>>(Result.Initial())
    val removeStateFlow: StateFlow<Result<Any>> get() = removeState.asStateFlow()
    private val setState = MutableStateFlow<Result<Any>>(Result.Initial())
    val setStateFlow: StateFlow<Result<Any>> get() = setState.asStateFlow()

    /**
     * This starts true and becomes false only when an operation reads the stored flag as off. It
     * stays false until resetNetworkState or a later read sets it back.
     */
    private val networkState = MutableStateFlow(true)
    val networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()

    private val repository = ApiClient(application)
    private val urlValidator = UrlValidator()

    // Empty selects the default (non-profile) endpoints.
    var baseUrl: String = ""

    fun resetNetworkState() {
        networkState.value = true
    }

    /**
     * Copies the stored NETWORK_CURRENT_STATE preference into networkState and returns it. The
     * cast throws ClassCastException if the Application does not implement IBaseApplication.
     */
    private fun refreshNetworkState(): Boolean {
        networkState.value =
            (application as IBaseApplication).getPreferences()
                .getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * When the flag is false this returns before launching, so addState keeps its previous value
     * and only networkStateFlow changes. The URL is trimmed first, so " a.com " is sent as
     * "a.com".
     */
    fun addWebUrl(webUrl: String) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            addState.value = Result.Loading()
            // baseUrl is read when the coroutine runs, not when addWebUrl was called, so a change
            // in between picks the other endpoint.
            val result =
                if (baseUrl.isNotEmpty()) {
                    repository.putProfile(
                        getProfileRepository().getAuthFlow().first().token,
                        baseUrl,
                        webUrl.trim()
                    )
                } else {
                    repository.putDevice(
                        getProfileRepository().getAuthFlow().first().token,
                        webUrl.trim()
                    )
                }
            // Only errors are tracked, and the label follows the same baseUrl test as the call,
            // with the empty case labelled as default.
            if (result is Result.Error) {
                if (baseUrl.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/web/add", result)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/web/add", result)
                }
            }
            addState.value = result
        }
    }

    /**
     * Only webId is sent from the entity, and its URL and blocked flag are not used here.
     */
    fun removeWebUrl(webAddEntity: WebAddEntity) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            removeState.value = Result.Loading()
            val result =
                if (baseUrl.isNotEmpty()) {
                    repository.deleteProfile(
                        getProfileRepository().getAuthFlow().first().token,
                        baseUrl,
                        webAddEntity.webId
                    )
                } else {
                    repository.deleteDevice(
                        getProfileRepository().getAuthFlow().first().token,
                        webAddEntity.webId
                    )
                }
            if (result is Result.Error) {
                if (baseUrl.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/web/remove", result)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/web/remove", result)
                }
            }
            removeState.value = result
        }
    }

    /**
     * profile only picks the wording of the success message, while the endpoint is still chosen by
     * baseUrl. For example, profile=true with an empty baseUrl calls updateDevice but shows a
     * profile message.
     */
    fun setWebUrl(
        webAddEntity: WebAddEntity,
        profile: Boolean = false
    ) {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            setState.value = Result.Loading()
            val result =
                if (baseUrl.isNotEmpty()) {
                    repository.updateProfileDevice(
                        getProfileRepository().getAuthFlow().first().token,
                        baseUrl,
                        webAddEntity.webId,
                        webAddEntity.webUrl,
                        webAddEntity.blocked
                    )
                } else {
                    repository.updateDevice(
                        getProfileRepository().getAuthFlow().first().token,
                        webAddEntity.webId,
                        webAddEntity.webUrl,
                        webAddEntity.blocked
                    )
                }
            // With profile false and blocked true, this shows website_blocked_message. With
            // profile true and blocked false, it shows profile_website_allowed_message. The
            // message is shown before setState receives the result.
            if (result is Result.Success) {
                val message = if (!profile) {
                    if (webAddEntity.blocked) R.string.website_blocked_message else R.string.website_allowed_message
                } else {
                    if (webAddEntity.blocked) R.string.profile_website_blocked_message else R.string.profile_website_allowed_message
                }
                showMessage(getContext().getString(message))
            } else if (result is Result.Error) {
                if (baseUrl.isEmpty()) {
                    trackApiError("/map/v2/mobile/parentcontrol/default/web/set", result)
                } else {
                    trackApiError("/map/v1/mobile/parentcontrol/web/set", result)
                }
            }
            setState.value = result
        }
    }

    /**
     * The two branches call different endpoints, but both results are published as Result<Any>, so
     * listeners tell them apart only through baseUrl.
     */
    fun listWebUrls() {
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            listState.value = Result.Loading()
            val result =
                if (baseUrl.isNotEmpty()) {
                    repository.fetchProfile3(
                        getProfileRepository().getAuthFlow().first().token,
                        baseUrl
                    )
                } else {
                    repository.fetchDeviceStatus(getProfileRepository().getAuthFlow().first().token)
                }
            if (result is Result.Error) {
                if (baseUrl.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/web/list", result)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/web/list", result)
                }
            }
            listState.value = result
        }
    }

    /**
     * Every text change revalidates at once, so webUrlError always matches the current text.
     */
    fun onEvent(event: WebUrlEvent) {
        when (event) {
            is WebUrlEvent.WebUrlChanged -> {
                uiState = uiState.copy(webUrl = event.webUrl)
                validateWebUrl()
            }
        }
    }

    fun onWebUrlChanged(webUrl: String) {
        onEvent(WebUrlEvent.WebUrlChanged(webUrl))
    }

    /**
     * This revalidates instead of trusting the stored error, so an untouched field is checked too.
     * An invalid URL only updates webUrlError and sends nothing.
     */
    fun submitWebUrl() {
        if (validateWebUrl()) {
            addWebUrl(uiState.webUrl)
        }
    }

    // Stores the validation error in the UI state and reports whether the URL is valid.
    fun validateWebUrl(): Boolean {
        val validation = urlValidator.validate(uiState.webUrl)
        uiState = uiState.copy(webUrlError = validation.errorMessage)
        return validation.successful
    }
}
