/*
 * Exposes DNS over HTTPS, relay, safe search and YouTube restriction toggles, plus a restrictions
 * fetch, as StateFlows of Result that a UI can collect. Each public method first reads a stored
 * network flag. If the flag is set, it launches a coroutine that publishes Loading, reads the auth
 * token, calls one of two ApiClient methods chosen by whether childId is empty, records any
 * failure with an endpoint label, and then publishes the final Result. Set childId before calling
 * a method so the request targets that child.
 */
package parentcontrol

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.R
import app.auth.AuthViewModel
import app.network.error.Result
import app.network3.ApiClient
import model2.Availability
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * application is kept as a property so checkNetworkState can cast it to reach the settings store.
 */
class ExperienceViewModel(private val application: Application) : AuthViewModel(application) {

    /**
     * One ApiClient instance is shared by all five operations.
     */
    private val repository: ApiClient = ApiClient(application)

    /**
     * Read inside each coroutine both to pick the API call and to pick the error label. The
     * default empty string selects the call that takes no childId.
     */
    var childId: String = ""
    var childName: String = ""

    private var networkState: MutableState<Availability> = mutableStateOf(Availability())

    /**
     * Each flow starts at Result.Initial, moves to Loading, then holds the call's Result. The star
     * projection lets any Result payload type be stored.
     */
    private val restrictionsState = MutableStateFlow<Result<*>>(Result.Initial())
    private val safeSearchState = MutableStateFlow<Result<*>>(Result.Initial())
    private val youtubeState = MutableStateFlow<Result<*>>(Result.Initial())
    private val icloudState = MutableStateFlow<Result<*>>(Result.Initial())
    private val dnsOverHttpsState = MutableStateFlow<Result<*>>(Result.Initial())


    /**
     * Starts true, so collectors see a connected state until a check reads the stored flag.
     */
    private val _networkState = MutableStateFlow<Boolean>(true)
    val networkStateFlow = _networkState.asStateFlow()

    /**
     * Each getter returns a read-only view, so only this class can emit values.
     */
    val restrictionsFlow: StateFlow<Result<*>>
        get() = restrictionsState.asStateFlow()

    val dnsOverHttpsFlow: StateFlow<Result<*>>
        get() = dnsOverHttpsState.asStateFlow()

    val icloudRelayFlow: StateFlow<Result<*>>
        get() = icloudState.asStateFlow()

    val safeSearchFlow: StateFlow<Result<*>>
        get() = safeSearchState.asStateFlow()

    val youtubeFlow: StateFlow<Result<*>>
        get() = youtubeState.asStateFlow()

    /**
     * Reads the stored boolean, publishes it on networkStateFlow and returns it. Callers return
     * early when it is false, so the result flows keep their prior value and no Loading is
     * emitted.
     */
    private fun checkNetworkState(): Boolean {
        _networkState.value = (application as IBradavoApplication)
            .getSettingsStore().getBoolean("NETWORK_CURRENT_STATE")
        return _networkState.value
    }

    /**
     * StateFlow drops a value equal to the current one, so a second false read would not emit
     * again. Resetting to true lets the next false check be seen as a new emission.
     */
    fun resetNetworkState() {
        _networkState.value = true
    }

    /**
     * Example: childId "" with enabled true calls updateDnsOverHttps, while childId "c1" calls
     * updateProfileStatus with childId c1. Repeated calls are neither cancelled nor serialized, so
     * the flow ends with whichever result is assigned last.
     */
    fun setDnsOverHttps(enabled: Boolean) {
        // Check for network before we call repository
        if (!checkNetworkState()) return

        viewModelScope.launch {

            // Emitted before suspending on the token and the network call, so collectors can show
            // progress.
            dnsOverHttpsState.value = Result.Loading()

            // first() suspends until the profile repository's token flow emits once, then stops
            // collecting.
            val resultVal = if (childId.isEmpty()) {
                repository.updateDnsOverHttps(
                    token = getProfileRepository().tokenFlow().first().getToken(),
                    enabled = enabled)
            } else {
                repository.updateProfileStatus(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , enabled = enabled
                    , childId = childId)
            }

            // Each branch uses a different endpoint label for the failure. The error Result is
            // still published at the end.
            if (resultVal is Result.Error) {
                if (childId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/dnsoverhttps/set", resultVal)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/dnsoverhttps/set", resultVal)
                }
            }
            // The localized off/on text becomes the event name, and the type entry marks the event
            // as the setting toggle.
            if (resultVal is Result.Success) {
                val status = if (!enabled) {
                    getContext().getString(R.string.off1)
                } else {
                    getContext().getString(R.string.on1)
                }
                trackEventInPendo(
                    status,
                    mapOf(
                        getContext().getString(R.string.type) to getContext().getString(R.string.setting)
                    )
                )
            }

            // Assigned after tracking, so the flow leaves Loading only once the tracking calls
            // have returned.
            dnsOverHttpsState.value = resultVal
        }
    }

    /**
     * Follows the same sequence as setDnsOverHttps. It calls updateIcloudRelay when childId is
     * empty and submitProfile otherwise, and tags the tracking event with the relay type.
     */
    fun setIcloudRelay(enabled: Boolean) {
        // Check for network before we call repository
        if (!checkNetworkState()) return

        viewModelScope.launch {
            icloudState.value = Result.Loading()

            val resultVal = if (childId.isEmpty()) {
                repository.updateIcloudRelay(
                    token = getProfileRepository().tokenFlow().first().getToken(),
                    enabled = enabled)
            } else {
                repository.submitProfile(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , enabled = enabled, childId = childId)
            }

            if (resultVal is Result.Error) {
                if (childId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/icloudrelay/set",
                        resultVal)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/icloudrelay/set",
                        resultVal)
                }
            }
            if (resultVal is Result.Success) {
                val status = if (!enabled) {
                    getContext().getString(R.string.off1)
                } else {
                    getContext().getString(R.string.on1)
                }
                trackEventInPendo(
                    status,
                    mapOf(
                        getContext().getString(R.string.type) to getContext().getString(R.string.icloud_relay)
                    )
                )
            }

            icloudState.value = resultVal
        }
    }

    /**
     * Fetches rather than updates, using fetchRestrictions when childId is empty and fetchProfile2
     * otherwise. Unlike the toggles, a success sends no tracking event.
     */
    fun setRestrictions() {
        // Check for network before we call repository
        if (!checkNetworkState()) return

        viewModelScope.launch {
            restrictionsState.value = Result.Loading()

            // The token is read fresh on every call, so a token that changed since an earlier call
            // is picked up here.
            val resultVal = if (childId.isEmpty()) {
                repository.fetchRestrictions(
                    token = getProfileRepository().tokenFlow().first().getToken()
                )
            } else {
                repository.fetchProfile2(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , childId = childId)
            }

            // Only failures are labeled here, with the default label when childId is empty.
            if (resultVal is Result.Error) {
                if (childId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/restrictions",
                        resultVal)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/restrictions",
                        resultVal)
                }
            }

            // Holds whatever Result type the chosen fetch returned, which the star-projected flow
            // accepts.
            restrictionsState.value = resultVal
        }
    }

    /**
     * Follows the same pattern, calling updateSafeSearch when childId is empty and setFlagRemote
     * otherwise. Its per-child error label names v1, while the default label names v2.
     */
    fun setSafeSearch(enabled: Boolean) {
        // Check for network before we call repository
        if (!checkNetworkState()) return

        viewModelScope.launch {
            safeSearchState.value  = Result.Loading()

            val resultVal = if (childId.isEmpty()) {
                repository.updateSafeSearch(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , enabled = enabled
                )
            } else {
                repository.setFlagRemote(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , enabled = enabled
                    , childId = childId)
            }

            if (resultVal is Result.Error) {
                if (childId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/safesearch/set",
                        resultVal)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/safesearch/set",
                        resultVal)
                }
            }
            // Success sends a tracking event of the safe search type, whose name is the localized
            // on or off text matching enabled.
            if (resultVal is Result.Success) {
                val status = if (!enabled) {
                    getContext().getString(R.string.off1)
                } else {
                    getContext().getString(R.string.on1)
                }
                trackEventInPendo(
                    status,
                    mapOf(
                        getContext().getString(R.string.type) to getContext().getString(R.string.safe_search)
                    )
                )
            }

            // emit safe search status
            safeSearchState.value = resultVal
        }
    }

    /**
     * Follows the same pattern, calling updateYoutubeRestriction when childId is empty and
     * setPreference otherwise, and publishes the outcome on youtubeFlow.
     */
    fun setYoutubeRestriction(enabled: Boolean) {
        // Check for network before we call repository
        if (!checkNetworkState()) return

        viewModelScope.launch {
            youtubeState.value = Result.Loading()

            val resultVal = if (childId.isEmpty()) {
                repository.updateYoutubeRestriction(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , enabled = enabled
                )
            } else {
                repository.setPreference(
                    token = getProfileRepository().tokenFlow().first().getToken()
                    , enabled = enabled
                    , childId = childId)
            }

            // As with safe search, the per-child error label names v1 and the default one names
            // v2.
            if (resultVal is Result.Error) {
                if (childId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/youtuberestriction/set",
                        resultVal)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/youtuberestriction/set",
                        resultVal)
                }
            }
            if (resultVal is Result.Success) {
                val status = if (!enabled) {
                    getContext().getString(R.string.off1)
                } else {
                    getContext().getString(R.string.on1)
                }
                trackEventInPendo(
                    status,
                    mapOf(
                        getContext().getString(R.string.type) to getContext().getString(R.string.youtube_restriction)
                    )
                )
            }

            // Published last, after any error tracking or success event, so collectors observe
            // Loading followed by this final Result.
            youtubeState.value = resultVal
        }
    }

}
