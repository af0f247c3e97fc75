/*
 * Drives the parental-control screens by turning each user action into one network call whose
 * progress is published on a StateFlow. Each action first reads a cached network flag and returns
 * silently when it is false. Otherwise it launches a coroutine in viewModelScope that sets its
 * flow to Loading, takes a token from profileRepository, calls one ApiClient method, reports
 * errors or records an analytics event, and only then publishes the returned Result. The userId
 * field, which callers set before acting, decides whether a call targets one profile or the
 * default settings. Two getters read earlier responses straight from the CacheStore, with no
 * network call.
 */
package parentcontrol

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import com.bradavo.calixapp.CacheStore
import app.core.IBaseApplication
import app.network.error.Result
import app.network3.ApiClient
import app.prefs.CacheEntry
import resources.StringRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.PeopleSummaryModelResponse
import people.model.PersonaSummaryModelResponse

class ParentControlViewModel2(application: Application) : AuthViewModel(application) {
    private val repository: ApiClient = ApiClient(application)
    /**
     * Assigned in init from the application, which must implement IBaseApplication or the cast
     * there throws ClassCastException.
     */
    private val cache: CacheStore

    /**
     * Starts true and is overwritten by every action through refreshNetworkState, so
     * getNetworkState observers see the flag the latest action acted on.
     */
    private val networkAvailable = MutableStateFlow(true)
    private val networkState: StateFlow<Boolean> = networkAvailable.asStateFlow()

    /**
     * Each flow here starts as Result.Initial; the actions below move their own flow to Loading
     * and then to the call's Result, while the get...Flow methods hand out read-only views.
     */
    private val profileSummaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val dnsOverHttpsState = MutableStateFlow<Result<*>>(Result.Initial())
    private val bedtimeExtendState = MutableStateFlow<Result<*>>(Result.Initial())
    private val youtubeRestrictionState = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaSummaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val restrictionsState = MutableStateFlow<Result<*>>(Result.Initial())
    private val safeSearchState = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaSummaryStateFlow = MutableStateFlow<Result<*>>(Result.Initial())
    private val icloudRelayState = MutableStateFlow<Result<*>>(Result.Initial())
    private val profileBlockState = MutableStateFlow<Result<*>>(Result.Initial())

    // Empty selects the default settings instead of a profile's.
    var userId: String = ""
    var selectedType: String = ""
    private var lastQuery: String = ""
    private val pendingProfileKey: String = ""
    /**
     * Kept to resolve analytics strings and to reach the cache store again on every network check.
     */
    private val context: Application = application

    init {
        cache = (application as IBaseApplication).getCacheStore()
    }

    /**
     * Reads the cached "NETWORK_CURRENT_STATE" flag fresh on each call, stores it in
     * networkAvailable and returns it. When it is false the caller returns before launching, so
     * its result flow keeps its previous value and no Loading or Error is emitted.
     */
    private fun refreshNetworkState(): Boolean {
        networkAvailable.value = (context as IBaseApplication).getCacheStore().getBoolean("NETWORK_CURRENT_STATE")
        return networkAvailable.value
    }

    /**
     * Sets the flag without reading the cache, so the next action's refreshNetworkState replaces
     * it with the cached value again.
     */
    fun setNetworkConnected() {
        networkAvailable.value = true
    }

    /**
     * Reads a previously cached summary without a network call. A missing key, or a stored value
     * that is not a CacheEntry, yields a new empty response; a CacheEntry whose data is another
     * type makes the cast throw ClassCastException.
     */
    fun getPeopleSummary(type: String): PeopleSummaryModelResponse {
        // Parts are joined with no separator, e.g. userId "42" and type "week" give
        // "map/v2/mobile/parentcontrol/profile/summary42week"; an empty userId gives the
        // default-settings key.
        val key: String = "map/v2/mobile/parentcontrol/profile/summary" + this.userId + type
        val entry = cache.get(key)
        if (entry is CacheEntry) {
            return entry.data as PeopleSummaryModelResponse
        }
        return PeopleSummaryModelResponse()
    }

    /**
     * Same lookup as getPeopleSummary, but keyed by the given profileId instead of userId.
     */
    fun getPersonaSummary(profileId: String, type: String): PersonaSummaryModelResponse {
        val key: String =
            "map/v2/mobile/persona/profile/summary" + profileId + type
        val entry = cache.get(key)
        if (entry is CacheEntry) {
            return entry.data as PersonaSummaryModelResponse
        }
        return PersonaSummaryModelResponse()
    }

    fun getNetworkState(): StateFlow<Boolean> = networkState

    fun getProfileSummaryFlow(): StateFlow<Result<*>> = profileSummaryState.asStateFlow()

    fun getRestrictionsFlow(): StateFlow<Result<*>> = restrictionsState.asStateFlow()

    fun getDnsOverHttpsFlow(): StateFlow<Result<*>> = dnsOverHttpsState.asStateFlow()

    fun getIcloudRelayFlow(): StateFlow<Result<*>> = icloudRelayState.asStateFlow()

    fun getSafeSearchFlow(): StateFlow<Result<*>> = safeSearchState.asStateFlow()

    fun getYoutubeRestrictionFlow(): StateFlow<Result<*>> = youtubeRestrictionState.asStateFlow()

    fun getPersonaSummaryFlow(): StateFlow<Result<*>> = personaSummaryStateFlow.asStateFlow()

    fun getProfileBlockFlow(): StateFlow<Result<*>> = profileBlockState.asStateFlow()

    fun getBedtimeExtendFlow(): StateFlow<Result<*>> = bedtimeExtendState.asStateFlow()

    /**
     * Extends the bedtime of the profile in userId by the given minutes and publishes the outcome
     * on getBedtimeExtendFlow.
     */
    fun extendBedtime(additionalMinutes: Int) {

        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            bedtimeExtendState.value = Result.Loading()
            // first() suspends until tokenFlow emits once and then stops collecting, so each
            // launch uses the token current at that moment.
            val token = profileRepository.tokenFlow().first().token
            val result = repository.extendBedtime(token , this@ParentControlViewModel2.userId, additionalMinutes)
            if (result is Result.Success) {
                val key: String = context.getString(StringRes.EXTEND_BEDTIME_SUCCESS)
                // The minutes are sent as text, e.g. 15 becomes "15" under the minutes label.
                val params: MutableMap<String?, String?> = HashMap<String?, String?>()
                params.put(context.getString(StringRes.BEDTIME_EXTENDED_MINUTES), additionalMinutes.toString())
                // Tracking runs before the final assignment below, so observers see Success only
                // after the event is recorded.
                trackEventInPendo(key, params)
            } else if (result is Result.Error) {
                trackApiError("map/v2/mobile/parentcontrol/bedtime/extend", result)
            }
            bedtimeExtendState.value = result
        }
    }

    /**
     * Loads the people summary for userId and the given type; an empty userId is passed through
     * unchanged.
     */
    fun fetchProfileSummary(type: String) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            profileSummaryState.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            val result = repository.fetchPeopleSummary(token, this@ParentControlViewModel2.userId, type)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/parentcontrol/profile/summary", result)
            }
            profileSummaryState.value = result
        }
    }

    /**
     * Toggles DNS over HTTPS either for the profile in userId or, when userId is empty, for the
     * default settings.
     */
    fun setDnsOverHttps(enabled: Boolean) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            dnsOverHttpsState.value = Result.Loading()
            var result:Result<*>
            if (userId.isNotEmpty()) {
                val token = profileRepository.tokenFlow().first().token
                result = repository.updateProfileStatus(token , enabled, userId)
            } else {
                val token = profileRepository.tokenFlow().first().token
                result = repository.setDnsOverHttps(token , enabled)
            }
            // The reported path follows the same userId test, so a default-settings failure is
            // filed under the "default" path.
            if (result is Result.Error) {
                if (userId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/dnsoverhttps/set", result)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/dnsoverhttps/set", result)
                }
            }
            // On success the event name reflects the new state (enabled or disabled) and its
            // single parameter names which setting changed.
            if (result is Result.Success) {
                val key: String
                if (!enabled) {
                    key = context.getString(StringRes.SETTING_DISABLED)
                } else {
                    key = context.getString(StringRes.SETTING_ENABLED)
                }
                trackEventInPendo(key, mapOf<String?, String?>(context.getString(StringRes.SETTING_UPDATED) to context.getString(StringRes.DNS_OVER_HTTPS)))
            }
            dnsOverHttpsState.value = result
        }
    }

    /**
     * Same flow as setDnsOverHttps: submitProfile for a set userId, setIcloudRelay for the
     * defaults, with matching error paths and a success event naming the relay setting.
     */
    fun setIcloudRelay(enabled: Boolean) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            icloudRelayState.value = Result.Loading()
            var result:Result<*>
            if (userId.isNotEmpty()) {
                val token = profileRepository.tokenFlow().first().token
                result = repository.submitProfile(token , enabled, userId)
            } else {
                val token = profileRepository.tokenFlow().first().token
                result = repository.setIcloudRelay(token , enabled)
            }
            if (result is Result.Error) {
                if (userId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/icloudrelay/set", result)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/icloudrelay/set", result)
                }
            }
            if (result is Result.Success) {
                val key: String
                if (!enabled) {
                    key = context.getString(StringRes.SETTING_DISABLED)
                } else {
                    key = context.getString(StringRes.SETTING_ENABLED)
                }
                trackEventInPendo(key, mapOf<String?, String?>(context.getString(StringRes.SETTING_UPDATED) to context.getString(StringRes.ICLOUD_RELAY)))
            }
            icloudRelayState.value = result
        }
    }

    /**
     * Loads the persona summary for an explicit profileId rather than userId and publishes it on
     * personaSummaryStateFlow, the flow returned by getPersonaSummaryFlow.
     */
    fun fetchPersonaSummary(profileId: String, type: String) {

        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            personaSummaryStateFlow.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            // loadPersonaWithRetry returns one Result; whatever it does between attempts, only
            // that final Result reaches the flow.
            val result = repository.loadPersonaWithRetry(token , profileId, type)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/persona/profile/summary", result)
            }
            personaSummaryStateFlow.value = result
        }
    }

    /**
     * Loads restrictions with fetchProfile2 for a set userId or fetchRestrictions for the
     * defaults, reporting errors under the matching path.
     */
    fun fetchRestrictions() {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            restrictionsState.value = Result.Loading()
            var result:Result<*>
            if (userId.isNotEmpty()) {
                val token = profileRepository.tokenFlow().first().token
                result = repository.fetchProfile2(token , userId)
            } else {
                val token = profileRepository.tokenFlow().first().token
                result = repository.fetchRestrictions(token)
            }
            if (result is Result.Error) {
                if (userId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/restrictions", result)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/restrictions", result)
                }
            }
            restrictionsState.value = result
        }
    }

    /**
     * Toggles safe search: setFlagRemote for a set userId, setSafeSearch for the defaults, then a
     * success event naming the safe-search setting.
     */
    fun setSafeSearch(enabled: Boolean) {

        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            safeSearchState.value = Result.Loading()
            var result:Result<*>
            if (userId.isNotEmpty()) {
                val token = profileRepository.tokenFlow().first().token
                result = repository.setFlagRemote(token , enabled, userId)
            } else {
                val token = profileRepository.tokenFlow().first().token
                result = repository.setSafeSearch(token , enabled)
            }
            if (result is Result.Error) {
                if (userId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/safesearch/set", result)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/safesearch/set", result)
                }
            }
            if (result is Result.Success) {
                val key: String
                if (!enabled) {
                    key = context.getString(StringRes.SETTING_DISABLED)
                } else {
                    key = context.getString(StringRes.SETTING_ENABLED)
                }
                trackEventInPendo(key, mapOf<String?, String?>(context.getString(StringRes.SETTING_UPDATED) to context.getString(StringRes.SAFE_SEARCH)))
            }
            safeSearchState.value = result
        }
    }

    /**
     * Same pattern for the video restriction: setPreference for a set userId, submitAuth for the
     * defaults.
     */
    fun setYoutubeRestriction(enabled: Boolean) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            youtubeRestrictionState.value = Result.Loading()
            var result:Result<*>
            if (userId.isNotEmpty()) {
                val token = profileRepository.tokenFlow().first().token
                result = repository.setPreference(token , enabled, userId)
            } else {
                val token = profileRepository.tokenFlow().first().token
                result = repository.submitAuth(token , enabled)
            }
            if (result is Result.Error) {
                if (userId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/youtuberestriction/set", result)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/youtuberestriction/set", result)
                }
            }
            if (result is Result.Success) {
                val key: String
                if (!enabled) {
                    key = context.getString(StringRes.SETTING_DISABLED)
                } else {
                    key = context.getString(StringRes.SETTING_ENABLED)
                }
                trackEventInPendo(key, mapOf<String?, String?>(context.getString(StringRes.SETTING_UPDATED) to context.getString(StringRes.YOUTUBE_RESTRICTION)))
            }
            youtubeRestrictionState.value = result
        }
    }

    /**
     * Blocks or unblocks the profile in userId and publishes the outcome on getProfileBlockFlow.
     */
    fun setProfileBlocked(block: Boolean) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            profileBlockState.value = Result.Loading()
            val token = profileRepository.tokenFlow().first().token
            // The third argument is the negation of block, so block = true sends false and block =
            // false sends true.
            val result = repository.loginWithCredentials(token , userId, !block)
            if (result is Result.Success) {
                // These events carry no parameters; only the event name tells blocked from
                // unblocked.
                if (block) {
                    trackEventInPendo(context.getString(StringRes.BLOCKED))
                } else {
                    trackEventInPendo(context.getString(StringRes.UNBLOCKED))
                }
            } else if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/profile/block", result)
            }
            profileBlockState.value = result
        }
    }

    /**
     * Pauses or resumes the given profile and then refreshes its persona summary; this action has
     * no result flow of its own, so callers observe getPersonaSummaryFlow.
     */
    fun applyProfileSetting(pause: Boolean, profileId: String) {
        if (!refreshNetworkState()) {
            return
        }
        viewModelScope.launch {
            val token = profileRepository.tokenFlow().first().token
            // The chosen path is both the request path and, on failure, the path reported to
            // trackApiError.
            val key: String =
                if (pause) PersonaAction.PersonaBlock.path else PersonaAction.PersonaUnblock.path
            val result = repository.togglePersona(token , key, profileId)
            if (result is Result.Error) {
                trackApiError(key, result)
            }
            // Runs after success and failure alike. It repeats the network check and launches a
            // separate coroutine that emits Loading and then the summary for an empty type, so the
            // toggle's own Result never reaches a flow.
            fetchPersonaSummary(profileId, "")
        }
    }
}
