/*
 * Runs a screen for searching and managing app entries. Each public action first reads a network
 * flag from the application settings and returns early if it is false. Otherwise it launches a
 * coroutine that takes the first emitted auth token and calls one of two ApiClient methods, chosen
 * by whether the keyword field is empty. Errors go to trackApiError with a path picked the same
 * way, and the Result is published on that action's own StateFlow. keywordState holds the typed
 * search text, and search compares against it to drop stale results.
 */
package parentcontrol

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.network3.ApiClient
import app.core.IMainApplication
import app.auth.AuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.AppEntity
import app.network.error.Result
import app.auth.AuthViewModel

class SearchViewModel(application: Application) : AuthViewModel(application) {

    private val repository = ApiClient(application)
    private val application4 = application

    /**
     * Chooses the endpoint family on every request: empty uses the calls without a keyword,
     * non-empty passes it as an extra argument. It is read when each coroutine runs, not when the
     * action is called.
     */
    var keyword = ""

    var keywordState = mutableStateOf(ApplicationFormState())
        private set
    var appEntity = AppEntity()
        private set

    /**
     * Every flow starts at Initial; save, remove and list set Loading before their call, while
     * search resets to Initial instead.
     */
    private val appListState = MutableStateFlow<Result<*>>(Result.Initial())
    private val saveState = MutableStateFlow<Result<*>>(Result.Initial())
    private val removeState = MutableStateFlow<Result<*>>(Result.Initial())
    private val searchState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Overwritten by every isNetworkAvailable call, so it shows the last checked value;
     * resetNetworkState only forces it back to true.
     */
    private val networkState = MutableStateFlow<Boolean>(value = true)

    val appListFlow: StateFlow<Result<*>>
        get() = appListState.asStateFlow()

    val searchFlow: StateFlow<Result<*>>
        get() = searchState.asStateFlow()

    val removeFlow: StateFlow<Result<*>>
        get() = removeState.asStateFlow()

    val saveFlow: StateFlow<Result<*>>
        get() = saveState.asStateFlow()

    var networkFlow = networkState.asStateFlow()
        private set

    /**
     * Requires the Application to implement IMainApplication, or the cast throws; the flag is
     * reread on each call rather than cached.
     */
    private fun isNetworkAvailable(): Boolean{
        val app4 = application4 as IMainApplication
        networkState.value = app4.getSettings().getFlag("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun resetNetworkState(){
        networkState.value = true
    }

    /**
     * The parameter is the search text and shadows the keyword field, which is reached through
     * this@SearchViewModel to pick the endpoint.
     */
    fun search(keyword: String) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            searchState.value = Result.Initial()
            // Uses the first auth emission.
            val accessToken = profileRepository.observeAuth().first().token

            // Example: field "k1" and text "chr" give searchEntries(token, "k1", "chr"); an empty
            // field gives searchItems(token, "chr").
            val result =
                if (this@SearchViewModel.keyword.isNotEmpty()) repository.searchEntries(
                    accessToken,
                    this@SearchViewModel.keyword,
                    keyword
                )
                else repository.searchItems(accessToken, keyword)

            // Errors are tracked even when the stale check below then discards the result.
            if (result is Result.Error) {
                if (this@SearchViewModel.keyword.isEmpty())
                    trackApiError("map/v2/mobile/parentcontrol/default/app/search", result)
                else
                    trackApiError("map/v1/mobile/parentcontrol/app/search", result)
            }

            // Drop results for a keyword that has since changed
            if (
                keyword.equals(keywordState.value.searchTextChanged, ignoreCase = true)
            ) searchState.value = result
        }
    }

    fun loadAppList() {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            // The list has no staleness check, so whichever overlapping call finishes last sets
            // the final value.
            appListState.value = Result.Loading()

            val accessToken = profileRepository.observeAuth().first().token
            val result =
                if (keyword.isNotEmpty())
                    repository.loadProfile(accessToken, keyword)
                else
                    repository.fetchItems(accessToken)

            if (result is Result.Error) {
                if (keyword.isEmpty())
                    trackApiError("map/v2/mobile/parentcontrol/default/app", result)
                else
                    trackApiError("map/v1/mobile/parentcontrol/app", result)
            }

            appListState.value = result
        }
    }

    fun saveApp(appEntity: AppEntity) {
        if (!isNetworkAvailable()) return
        // The entity is stored before the request starts, so it is already set while saveFlow
        // still shows Loading.
        this.appEntity = appEntity
        // Clearing the text makes any search still in flight fail the match check, since a
        // non-empty query never equals "".
        keywordState.value = keywordState.value.copy(searchTextChanged = "")

        viewModelScope.launch {
            saveState.value = Result.Loading()

            val accessToken = profileRepository.observeAuth().first().token
            val result =
                if (keyword.isNotEmpty())
                    // The blocked flag, id and time usage are sent in the same order on both
                    // branches.
                    repository.createDevice(
                        accessToken,
                        keyword,
                        appEntity.isBlocked,
                        appEntity.id,
                        appEntity.timeUsage
                    )
                else
                    repository.registerDevice(
                        accessToken,
                        appEntity.isBlocked,
                        appEntity.id,
                        appEntity.timeUsage
                    )

            if (result is Result.Error) {
                if (keyword.isEmpty())
                    trackApiError("map/v2/mobile/parentcontrol/default/app/set", result)
                else
                    trackApiError("map/v1/mobile/parentcontrol/app/set", result)
            }

            saveState.value = result
        }
    }

    fun removeApp(appEntity: AppEntity) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            removeState.value = Result.Loading()

            val accessToken = profileRepository.observeAuth().first().token
            val result =
                if (keyword.isNotEmpty())
                    // Only the id identifies the entry to delete; other fields of the entity are
                    // not sent.
                    repository.deleteEntry(accessToken, keyword, appEntity.id)
                else
                    repository.deleteBinding(accessToken, appEntity.id)

            if (result is Result.Error) {
                if (keyword.isEmpty())
                    trackApiError("map/v2/mobile/parentcontrol/default/app/remove", result)
                else
                    trackApiError("map/v1/mobile/parentcontrol/app/remove", result)
            }

            removeState.value = result
        }
    }

    /**
     * Texts shorter than two characters only update state. Example: typing "ab" searches;
     * backspacing to "a" runs no search, and a pending "ab" result is then dropped because "a" no
     * longer matches.
     */
    fun onKeywordChanged(type: String) {
        keywordState.value = keywordState.value.copy(searchTextChanged = type)
        if (keywordState.value.searchTextChanged.length >= 2)
            search(keywordState.value.searchTextChanged)
    }

    /**
     * Submitting searches at any length, including an empty string.
     */
    fun onKeywordSubmitted(type: String) {
        keywordState.value = keywordState.value.copy(searchTextChanged = type)
        search(keywordState.value.searchTextChanged)
    }
}
