/*
 * Runs the parental-control category requests through ApiClient: fetching the category list,
 * setting a whole restriction group, and blocking or unblocking single categories. Each request
 * first checks a network feature flag, then launches in viewModelScope and reads the access token
 * from the profile repository. It then picks a per-profile or a default call depending on whether
 * profileId is empty. Each request publishes Loading and then the final Result to its own
 * StateFlow, and reports errors under an endpoint path.
 */
package parentcontrol

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.network3.ApiClient
import app.core.IMainApplication
import app.auth.AuthViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.Category
import app.network.error.Result
import resources.StringRes

class ParentControlViewModel(application: Application) : AuthViewModel(application) {
    private val application = application
    private val restrictionApi = ApiClient(application)
    /**
     * Empty means the default settings are used; any other value sends requests to that profile's
     * endpoints, and it is read only when each launched coroutine runs.
     */
    var profileId = ""
    var groupName = ""
    /** Categories whose block or unblock request is still on its way (by cid). */
    val selectedCategories = mutableStateMapOf<Int?, Boolean>()
    private var restrictionState: MutableState<TextLabel> = mutableStateOf(TextLabel())
    private val restrictionsResultState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val groupResultState = MutableStateFlow<Result<Any>>(Result.Initial())
    private val categoryResultState = MutableStateFlow<Result<Any>>(Result.Initial())
    val restrictionsResults: StateFlow<Result<Any>>
        get() = restrictionsResultState.asStateFlow()
    val groupResults: StateFlow<Result<Any>>
        get() = groupResultState.asStateFlow()
    val categoryResults: StateFlow<Result<Any>>
        get() = categoryResultState.asStateFlow()

    /**
     * Starts true; isNetworkOnline overwrites it with the flag on every request, and
     * resetNetworkState sets it back to true.
     */
    private val networkState = MutableStateFlow(true)
    var networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()
        private set

    /**
     * Publishes the current network flag to networkStateFlow and returns it; callers return early
     * without touching their result flows when it is false.
     */
    private fun isNetworkOnline(): Boolean {
        networkState.value = (this.application as IMainApplication).featureFlags()
            .getFlag("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun resetNetworkState() {
        networkState.value = true
    }

    /**
     * Hands each result flow, paired with a string key, to collectFlowsToStore from the base view
     * model.
     */
    init {
        collectFlowsToStore(
            Pair("CONTENT_RESTRICTIONS", restrictionsResults),
            Pair("CONTENT_RESTRICTIONS_CATEGORY_SET", groupResults),
            Pair("CONTENT_RESTRICTIONS_SET", categoryResults),
        )
    }

    /**
     * Maps a localized group label to a one-letter code by checking each string resource in turn,
     * and the first match wins. Any unmatched label, such as an empty one, falls back to "N"; for
     * example, the text of groupLabelT gives "T".
     */
    fun toGroupCode(context: Context, group: String): String {
        if (group == context.getString(StringRes.groupLabelN)) {
            return "N"
        }
        if (group == context.getString(StringRes.groupLabelC)) {
            return "C"
        }
        if (group == context.getString(StringRes.groupLabelP)) {
            return "P"
        }
        if (group == context.getString(StringRes.groupLabelT)) {
            return "T"
        }
        return "N"
    }

    fun fetchGroup(context: Context, group: String) {

        if (!isNetworkOnline()) {
            return
        }
        viewModelScope.launch {
            // Loading is published before the coroutine suspends on the first token emission, so
            // observers see the pending state during the whole wait.
            groupResultState.value = Result.Loading()
            // translate the group label to its one-letter code
            val code = toGroupCode(context, group)
            // With a profile, the code is posted together with profileId; without one, the default
            // group endpoint receives only the code.
            val result = if (profileId.isNotEmpty()) {
                val accessToken = profileRepository.tokenFlow().first().token
                restrictionApi.postRequestWithParams(accessToken, code, profileId)

            } else {
                val accessToken = profileRepository.tokenFlow().first().token
                restrictionApi.postRequest2(accessToken, code)
            }

            // The error is reported under the path that matches the branch chosen above, and it is
            // still published below.
            if (result is Result.Error) {
                if (profileId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/category/group/set", result)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/category/group/set", result)
                }
            }

            groupResultState.value = result
        }
    }

    fun fetchCategoryList() {

        if (!isNetworkOnline()) {
            return
        }

        viewModelScope.launch {
            restrictionsResultState.value = Result.Loading()
            val manager = if (profileId.isNotEmpty()) {
                val accessToken = profileRepository.tokenFlow().first().token
                restrictionApi.fetchProfile(accessToken, profileId)
            } else {
                val accessToken = profileRepository.tokenFlow().first().token
                restrictionApi.fetchCategories(accessToken)
            }

            if (manager is Result.Error) {
                if (profileId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/category/list", manager)
                } else {
                    trackApiError("map/v2/mobile/parentcontrol/category/list", manager)
                }
            }
            restrictionsResultState.value = manager
        }
    }


    fun setCategory(blocked: Boolean, category: Category, fromBlockItem: Boolean = false) {
        if (!isNetworkOnline()) {
            return
        }
        viewModelScope.launch {
            categoryResultState.value = Result.Loading()
            // Marks the category as in flight; it is cleared at the end whatever the result.
            selectedCategories[category.cid] = true
            val result = if (profileId.isNotEmpty()) {
                val accessToken = profileRepository.tokenFlow().first().token
                // cid is sent as text, so a null cid becomes the string "null".
                restrictionApi.postRecord(
                    accessToken,
                    blocked,
                    id = profileId,
                    cid = category.cid.toString(),
                )

            } else {
                val accessToken = profileRepository.tokenFlow().first().token
                restrictionApi.postCredentials(
                    accessToken,
                    blocked,
                    category.cid.toString()
                )
            }
            if (result is Result.Error) {
                if (profileId.isEmpty()) {
                    trackApiError("map/v2/mobile/parentcontrol/default/category/set", result)
                } else {
                    trackApiError("map/v1/mobile/parentcontrol/category/set", result)
                }
            }
            // Only a successful change is recorded as an analytics event, and a missing category
            // name is sent as an empty string.
            if (result is Result.Success) {
                val name = category.name ?: ""
                // fromBlockItem picks the event family and blocked picks block or unblock; for
                // example, true with blocked false uses blockItemUnblockedEvent.
                when (fromBlockItem) {
                    false -> {
                        trackEventInPendo(
                            application.getString(if (blocked) StringRes.categoryBlockedEvent else StringRes.categoryUnblockedEvent),
                            mapOf(application.getString(StringRes.categoryNameKey) to name),
                        )
                    }

                    true -> {
                        trackEventInPendo(
                            application.getString(if (blocked) StringRes.blockItemBlockedEvent else StringRes.blockItemUnblockedEvent),
                            mapOf(application.getString(StringRes.categoryNameKey) to name),
                        )
                    }

                }

            }

            // This is cleared before the result is published, so the flag is already false when
            // observers see the final Result. The entry stays in the map as false.
            selectedCategories[category.cid] = false
            categoryResultState.value = result
        }
    }
}
