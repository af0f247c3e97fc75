/*
 * Sends parent-control, persona and heartbeat requests and gives each one its own StateFlow, which
 * starts at Initial, so screens can watch it. Every request method except sendHeartbeat first
 * reloads the stored connectivity flag and returns at once when it reads false. Otherwise it
 * launches in viewModelScope, sets Loading, waits for the first auth emission to get a token, and
 * calls ApiClient or DashboardRepository. It passes any Error result to trackApiError under an
 * endpoint label and then publishes the result. Search text is held apart, as a Compose-observed
 * MainState that is replaced on each edit.
 */
package parentcontrol

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.AppComponentsProvider
import app.dashboard.DashboardRepository
import app.network.error.Result
import app.network3.ApiClient
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.auth.AuthResult

/**
 * Inherits from AuthViewModel, which supplies the profileRepository and trackApiError used by
 * every request below.
 */
class ParentControlViewModel4(
    application: Application
):AuthViewModel(application){

    /**
     * Kept so the code can cast it to AppComponentsProvider for preferences and the logger; the
     * cast throws if the Application does not implement that interface.
     */
    private val app: Application = application

    private val defaultTitle: String = ""
    private val defaultSubtitle: String = ""

  /**
   * Held in Compose state so composables that read getSearchState recompose when the whole
   * MainState is replaced by setSearchState.
   */
  private val searchState  = mutableStateOf(MainState())

    private val apiRepository = ApiClient(application)
    private val heartbeatRepository = DashboardRepository(application)

    /**
     * Each operation has a separate flow, so a result from one request never overwrites the status
     * of another. Calling the same method twice launches two coroutines, and whichever finishes
     * last sets the value.
     */
    private val profileSummaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val blockProfileState = MutableStateFlow<Result<*>>(Result.Initial())
    private val blockPersonaState = MutableStateFlow<Result<*>>(Result.Initial())
    private val unblockPersonaState = MutableStateFlow<Result<*>>(Result.Initial())
    private val summaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaSummaryState = MutableStateFlow<Result<*>>(Result.Initial())
    private val personaListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val extendBedtimeState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts true, so observers see the network as online until refreshNetworkState first reads
     * the stored flag.
     */
    private val networkOnline= MutableStateFlow(true)
    private var networkOnlineFlow:StateFlow<Boolean> =  networkOnline.asStateFlow()
    private val heartbeatState = MutableStateFlow<Result<*>>(Result.Initial())

    /**
     * Sets the flag without consulting preferences; the next guarded request overwrites it with
     * the stored value.
     */
    fun markNetworkAvailable() {
        networkOnline.value = true
    }

    fun getExtendBedtimeFlow(): StateFlow<Result<*>> = extendBedtimeState.asStateFlow()
    /**
     * Returns the current snapshot; reading it inside composition is what registers the
     * recomposition dependency.
     */
    fun getSearchState() : MainState = searchState.value
    fun getHeartbeatFlow(): StateFlow<Result<*>> = heartbeatState.asStateFlow()
    fun getNetworkOnlineFlow(): StateFlow<Boolean> {return networkOnlineFlow}
    fun getProfileSummaryFlow(): StateFlow<Result<*>> = profileSummaryState.asStateFlow()
    fun getSummaryFlow(): StateFlow<Result<*>> = summaryState.asStateFlow()
    fun getPersonaListFlow(): StateFlow<Result<*>> = personaListState.asStateFlow()
    fun getPersonaSummaryFlow(): StateFlow<Result<*>> = personaSummaryState.asStateFlow()
    fun getBlockProfileFlow(): StateFlow<Result<*>> = blockProfileState.asStateFlow()
    fun getBlockPersonaFlow(): StateFlow<Result<*>> = blockPersonaState.asStateFlow()
    fun getUnblockPersonaFlow(): StateFlow<Result<*>> = unblockPersonaState.asStateFlow()

    // Re-reads the stored connectivity flag and reports whether the network is up.
    private fun refreshNetworkState(): Boolean {
        // When the preference holds false, each guarded method returns before setting Loading, so
        // its flow keeps whatever value it had before.
        networkOnline.value = (app as AppComponentsProvider).preferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkOnline.value
    }

    fun extendBedtime(selectedId: String, minutes: Int) {
        // Offline calls leave extendBedtimeState untouched: no Loading and no Error is emitted,
        // and only the network flow changes.
        if (!refreshNetworkState()) return

        viewModelScope.launch {
            extendBedtimeState.value = Result.Loading()

            // first() suspends until the auth flow emits. Every request below reads its token the
            // same way.
            val authLoginMethod = profileRepository.authDataFlow().first()
            val accessToken = authLoginMethod.token

            val result = apiRepository.extendBedtime(
                token = accessToken,
                profileId = selectedId,
                minutes = minutes
            )
            // as? yields null for any result that is not an Error, so only failures reach
            // trackApiError; the result is published either way on the next line.
            val error = result as? Result.Error
            error?.let { trackApiError("map/v2/mobile/parentcontrol/bedtime/extend", it) }
            extendBedtimeState.value = result
        }
    }

    /**
     * Unlike the other requests, this one runs without checking refreshNetworkState, so it
     * launches even when the stored flag says offline.
     */
    fun sendHeartbeat(
        appVersion: String,
        osVersion: String,
        notificationEnabled: String
    ) {
        viewModelScope.launch {
            heartbeatState.value = Result.Loading()

            val authLoginMethod = profileRepository.authDataFlow().first()
            val accessToken = authLoginMethod.token

            // Mixes a named first argument with positional ones; Kotlin allows this because each
            // value stays in its declared position.
            val result = heartbeatRepository.updateAppInfo(
                authorizationToken = accessToken,
                appVersion,
                osVersion,
                notificationEnabled
            )
            val error = result as? Result.Error
            error?.let { trackApiError("map/v1/mobile/app/heartbeat", it) }
            heartbeatState.value = result
        }
    }

    fun loadProfileSummary(selectedId: String) {
        if (!refreshNetworkState()) return

        viewModelScope.launch {
            profileSummaryState.value = Result.Loading()

            val authLoginMethod = profileRepository.authDataFlow().first()
            val accessToken = authLoginMethod.token

            // The period is fixed to "day", so the profile summary always covers that single
            // period.
            val result = apiRepository.fetchPeopleSummary(
                token = accessToken,
                contextId = selectedId,
                period = "day"
            )
            val error = result as? Result.Error
            error?.let { trackApiError("map/v2/mobile/parentcontrol/profile/summary", it) }
            profileSummaryState.value = result
        }
    }

    fun loadSummary(){
        (app as AppComponentsProvider).logger().log("Entered ViewModel","loadPeopleList")
        if(!refreshNetworkState()) return

        viewModelScope.launch{
            summaryState.value = Result.Loading()
            val authSession = profileRepository.authDataFlow().first()
            val accessToken = authSession.token
            val result = apiRepository.fetchSummary(
                token=accessToken
            )
            val error = result as? Result.Error
            error?.let { trackApiError("map/v2/mobile/parentcontrol/summary", it) }
            summaryState.value = result
        }
    }

    fun loadPersonaSummary(profileId:String){
        if(!refreshNetworkState()) return

        viewModelScope.launch {
            personaSummaryState.value = Result.Loading()
            val authSession = profileRepository.authDataFlow().first()
            val accessToken = authSession.token
            val result = apiRepository.loadPersonaWithRetry(
                token = accessToken,
                userId = profileId,
                period = ""
            )
            val error = result as? Result.Error
            error?.let { trackApiError("map/v2/mobile/persona/profile/summary", it) }
            personaSummaryState.value = result
        }
    }

    fun loadPersonaList(){
        (app as AppComponentsProvider).logger().log("Entered ViewModel","loadPeopleList")
        if(!refreshNetworkState()) return

        viewModelScope.launch {
            personaListState.value = Result.Loading()
            val authSession = profileRepository.authDataFlow().first()
            val accessToken = authSession.token
            val result = apiRepository.fetchProfileList(
                token = accessToken
            )
            val error = result as? Result.Error
            error?.let { trackApiError("map/v2/mobile/persona/list", it) }
            personaListState.value = result
        }
    }

    fun setProfileBlocked(blocked:Boolean, selectedId:String){
        if(!refreshNetworkState()) return

        viewModelScope.launch {
            blockProfileState.value = Result.Loading()
            val authSession = profileRepository.authDataFlow().first()
            val accessToken = authSession.token
            // The flag is inverted before sending: blocked = true sends allow = false, and blocked
            // = false sends allow = true. Both directions report to blockProfileState.
            val result = apiRepository.loginWithCredentials(
                contextId = selectedId,
                token = accessToken,
                allow = !blocked
            )
            val error = result as? Result.Error
            error?.let { trackApiError("map/v1/mobile/parentcontrol/profile/block", it) }
            blockProfileState.value = result
        }
    }

    fun blockPersona(profileId:String){
        if(!refreshNetworkState()) return

        viewModelScope.launch {
            blockPersonaState.value = Result.Loading()
            val authSession = profileRepository.authDataFlow().first()
            val accessToken = authSession.token
            // Block and unblock use different calls and flows, so a block and an unblock in flight
            // at the same time each report their own status.
            val result = apiRepository.postRequest(
                token = accessToken,
                profileId = profileId)
            val error = result as? Result.Error
            error?.let { trackApiError("map/v1/mobile/persona/block", it) }
            blockPersonaState.value = result
        }
    }

    fun unblockPersona(profileId:String){
        if(!refreshNetworkState()) return

        viewModelScope.launch {
            unblockPersonaState.value = Result.Loading()
            val authSession = profileRepository.authDataFlow().first()
            val accessToken = authSession.token
            val result = apiRepository.postRequestAlt(
                token = accessToken,
                profileId = profileId)
            val error = result as? Result.Error
            error?.let { trackApiError("map/v1/mobile/persona/unblock", it) }
            unblockPersonaState.value = result
        }
    }

    fun updateSearchText(searchText:String){
        // copy keeps every other MainState field and replaces only searchText, so other search
        // settings survive typing.
        setSearchState(getSearchState().copy(
            searchText = searchText
        ))
    }

    /**
     * Replacing the whole value, not changing fields in place, is what makes Compose notice the
     * update.
     */
    private fun setSearchState(state: MainState){
        searchState.value = state
    }
}
